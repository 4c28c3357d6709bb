/*
 * Runs the power boost screen against one installed app, with the accessibility service marked as
 * enabled. The shared helper waits for the grid to list the app, taps Boost and checks that the
 * app's details settings opened. One test then sends the force-stopped broadcast and expects a
 * result screen counting one app. The other destroys the activity during the boost and expects its
 * worker thread to end.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;

import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PowerBoostActivityTest {
    private static final String APP = "com.example.autostart";

    /**
     * Moves the main looper clock forward by the given time and runs every task that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lists one running app, taps Boost and checks that the app's force stop was asked for. */
    private static ActivityController<PowerBoostActivity> boostUnderWay() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        shadowOf(context.getPackageManager()).installPackage(info);
        // The secure setting holds PowerAccessibilityService in flattened component form, so the
        // service reads as enabled.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, PowerAccessibilityService.class).flattenToString());

        ActivityController<PowerBoostActivity> controller = Robolectric.buildActivity(PowerBoostActivity.class,
                PowerBoostActivity.createStartIntent(context, APP)).setup();
        Activity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Polls for up to 50 rounds of 100 ms until the grid has an adapter with at least one
        // item, since the list fills in later.
        for (int i = 0; i < 50 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertEquals(1, grid.getAdapter().getCount());

        activity.findViewById(R.id.bt_boost).performClick();
        idle(1000);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertTrue(details.getDataString().endsWith(APP));
        return controller;
    }

    @Test
    public void boostStopsEachListedAppThenShowsTheResult() throws Exception {
        Activity activity = boostUnderWay().get();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package. After 5 s the result screen must open
        // with boostResult 1, the one app that was stopped.
        context.sendBroadcast(new Intent("com.bramerix.clean.ACTION_APP_FORCE_STOPPED").setPackage(context.getPackageName()));
        idle(5000);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivityWithCards.class.getName(), result.getComponent().getClassName());
        assertEquals(1L, result.getLongExtra("boostResult", 0));
    }

    @Test
    public void leavingDuringTheBoostEndsItsWaiter() throws Exception {
        ActivityController<PowerBoostActivity> controller = boostUnderWay();
        // The thread is read before destroy. The join waits at most 3 s, and the thread must then
        // have ended.
        Thread waiter = controller.get().workThread;
        controller.pause().stop().destroy();
        waiter.join(3000);
        assertFalse(waiter.isAlive());
    }
}
