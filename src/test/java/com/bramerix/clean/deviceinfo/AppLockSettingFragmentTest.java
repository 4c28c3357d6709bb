/*
 * Exercises the app-lock page of ApkManagerActivity, opened with "index" 2, using one launcher app
 * registered before each test. The tests cover missing usage access routed through
 * DefaultOpenUsageActivity, creating a pattern that locks the picked app, and asking for the
 * pattern again once the last unlock is over three minutes old. open builds the activity and
 * stores it in a field that draw and the tests read, so open must run first. draw turns grid cell
 * numbers into one touch stroke on PatternView, and positionOf finds the app's row in the list.
 */
package com.bramerix.clean.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.activity.DefaultOpenUsageActivity;
import com.bramerix.clean.locker.AppLockPreferences;
import com.bramerix.clean.locker.adapter.AppItem;
import com.bramerix.clean.locker.service.AppLockService;
import com.bramerix.clean.locker.util.AppLockManager;
import com.bramerix.clean.locker.view.PatternView;
import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.mera.eomqi.supercleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockSettingFragmentTest {
    private static final String APP = "com.whatsapp";

    private ApkManagerActivity activity;

    @Before
    public void installApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        // The package is also answered for the MAIN/LAUNCHER query, with a label, so lists built
        // from launcher queries include it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = APP;
        launcher.activityInfo.name = APP + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        launcher.nonLocalizedLabel = "WhatsApp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkManagerActivity.class)
                .putExtra("index", 2);
        activity = Robolectric.buildActivity(ApkManagerActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Draws through the grid cells (row by row from 0) in one stroke. */
    private void draw(int... cells) {
        PatternView view = (PatternView) activity.findViewById(R.id.patternView);
        // The grid is treated as square using the smaller side; in a 300-pixel view a cell is 100,
        // so cell 5 is touched at x = (5 % 3 + 0.5) * 100 = 250, y = (5 / 3 + 0.5) * 100 = 150.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * cell;
            float y = (cells[i] / 3 + 0.5f) * cell;
            // The first point presses down and the rest move, so every cell belongs to one stroke
            // that the UP below ends.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private int positionOf(ListView list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (packageName.equals(((AppItem) list.getAdapter().getItem(i)).packageName)) {
                return i;
            }
        }
        // An unlisted app fails the test here instead of returning an unusable position.
        throw new AssertionError(packageName + " is not listed");
    }

    @Test
    public void withoutUsageAccessTheAccessibilityServiceIsAskedToTurnItOn() {
        Context context = RuntimeEnvironment.getApplication();
        // Usage-stats access is set to ignored while the app's accessibility service is listed as
        // enabled.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, PowerAccessibilityService.class).flattenToString());
        open();
        ListView list = (ListView) activity.findViewById(R.id.lvAppList);
        int position = positionOf(list, APP);
        // performItemClick needs a row view; the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent helperIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultOpenUsageActivity.class.getName(), helperIntent.getComponent().getClassName());

        // The helper is built from the captured intent so it gets the same extras.
        Activity helper = Robolectric.buildActivity(DefaultOpenUsageActivity.class, helperIntent).setup().get();
        Intent usage = shadowOf(helper).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());
        // Even when the settings screen comes back canceled, the helper finishes with RESULT_OK
        // and returns the list position.
        shadowOf(helper).receiveResult(usage, Activity.RESULT_CANCELED, null);
        assertTrue(helper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(helper).getResultCode());
        assertEquals(position, shadowOf(helper).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void pickingAnAppMakesAPatternThenLocksTheApp() {
        open();
        ListView list = (ListView) activity.findViewById(R.id.lvAppList);
        int position = positionOf(list, APP);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();

        // Each pattern is drawn, then the right footer button is pressed, twice over: the first
        // round enters the pattern and the second confirms it. The pattern is stored as the cell
        // numbers joined by commas.
        draw(0, 1, 2, 5);
        activity.findViewById(R.id.lock_footer_b_right).performClick();
        draw(0, 1, 2, 5);
        activity.findViewById(R.id.lock_footer_b_right).performClick();
        idle();

        assertEquals("0,1,2,5", new AppLockPreferences(activity).pattern);
        assertTrue(AppLockManager.getLockedApps(activity).contains(APP));
        assertEquals(AppLockService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theLockIsAskedAgainAfterThreeMinutesAndOnlyTheRightPatternOpensIt() {
        // The last unlock is set 181 seconds back, one second past three minutes, so opening the
        // page asks for the pattern first.
        new AppLockManager(RuntimeEnvironment.getApplication())
                .put(R.string.pref_key_pattern, "0,3,6,7")
                .putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern)
                .put(R.string.pref_key_app_unlocktime, System.currentTimeMillis() - 181 * 1000L)
                .apply();
        open();
        assertEquals(activity.getString(R.string.pattern_for_unlock),
                ((TextView) activity.findViewById(R.id.lock_tv_footer)).getText().toString());

        draw(0, 1, 2);
        // A wrong pattern leaves the app list off screen, and only the stored one brings it up.
        assertNull(activity.findViewById(R.id.lvAppList));
        draw(0, 3, 6, 7);
        assertNotNull(activity.findViewById(R.id.lvAppList));
    }
}
