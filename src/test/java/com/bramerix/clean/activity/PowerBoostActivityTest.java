package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PowerBoostActivityTest {
    private static final String APP = "com.example.autostart";

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void boostStopsEachListedAppThenShowsTheResult() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        shadowOf(context.getPackageManager()).installPackage(info);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, PowerAccessibilityService.class).flattenToString());

        Activity activity = Robolectric.buildActivity(PowerBoostActivity.class,
                PowerBoostActivity.createStartIntent(context, APP)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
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

        context.sendBroadcast(new Intent("com.bramerix.clean.ACTION_APP_FORCE_STOPPED").setPackage(context.getPackageName()));
        idle(5000);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivityWithCards.class.getName(), result.getComponent().getClassName());
        assertEquals(1L, result.getLongExtra("boostResult", 0));
    }
}
