/*
 * Robolectric tests for the boost screens, run against a fake device whose running processes,
 * installed packages and per-process memory are set by running. Each test fills that state, builds
 * a screen and lets its background work settle with idle. It then taps the boost button and checks
 * both the intent the screen starts and the last package the shadow activity manager was asked to
 * stop in the background.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.model.bean.AppInfo;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostScreensTest.ShadowProcessMemory.class)
public class BoostScreensTest {

    /** The memory (PSS, in KB) the device reports for each running process. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * Keyed by pid; a pid with no entry reports 0.
         */
        static final Map<Integer, Integer> PSS_KB = new HashMap<Integer, Integer>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer pss = PSS_KB.get(pids[i]);
                // Only otherPss is filled; the rest of each MemoryInfo keeps its defaults.
                infos[i].otherPss = pss == null ? 0 : pss;
            }
            return infos;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Accumulates across calls to running, because setProcesses replaces the whole list each time.
     */
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();

    private ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    }

    private void running(String process, int pid, int pssKb) {
        // A process named "pkg:suffix" belongs to pkg, so "com.example.music:remote" adds a second
        // process to the music package.
        String pkg = process.split(":")[0];
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Gives the package an apk path, as installed apps have.
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(context.getPackageManager()).installPackage(info);
        processes.add(new ActivityManager.RunningAppProcessInfo(process, pid, new String[]{pkg}));
        activityManager().setProcesses(processes);
        ShadowProcessMemory.PSS_KB.put(pid, pssKb);
    }

    private static void idle() throws InterruptedException {
        // Real time for worker threads first, then 2 s of looper time for delayed posts.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void anAppOnTheIgnoreListIsLeftRunningWhileMemoryBoostStopsTheOther() throws Exception {
        running("com.example.chat", 101, 50000);
        running("com.example.music", 102, 80000);
        running("com.example.music:remote", 103, 20000);
        ActivityController<WhiteListViewActivity> controller = Robolectric.buildActivity(WhiteListViewActivity.class,
                new Intent().putExtra("showTips", true)).setup();
        Activity ignore = controller.get();
        ListView ignoreList = (ListView) ignore.findViewById(R.id.white_list);
        // Checks the chat app's box on the ignore-list screen, using a row built by getView with
        // no recycled view.
        for (int i = 0; i < ignoreList.getAdapter().getCount(); i++) {
            if ("com.example.chat".equals(((AppInfo) ignoreList.getAdapter().getItem(i)).getPkgName())) {
                ((CheckBox) ignoreList.getAdapter().getView(i, null, ignoreList).findViewById(R.id.app_check)).setChecked(true);
            }
        }
        // The ignore-list screen goes through pause, stop and destroy before the boost screen is
        // built.
        controller.pause().stop().destroy();

        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class,
                new Intent().putExtra("fromDeviceInfo", 1)).setup().get();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.task_list);
        // Expects one row: chat is left out, and music's two processes of 80000 and 20000 KB form
        // one entry of 100000 KB, checked here in bytes.
        assertEquals(1, list.getAdapter().getCount());
        AppInfo music = (AppInfo) list.getAdapter().getItem(0);
        assertEquals("com.example.music", music.getPkgName());
        assertEquals(100000 * 1024L, music.getSize());

        activity.findViewById(R.id.btn_boost).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        // The defaults passed to these getters differ from the expected values, so a missing extra
        // fails the check.
        assertEquals(1, result.getIntExtra("result_mode", 0));
        assertEquals(100000 * 1024L, result.getLongExtra("boostResult", 0));
        assertEquals(1, result.getIntExtra("fromDeviceInfo", 0));
        // The shadow keeps only the package of the latest background stop.
        assertEquals("com.example.music", activityManager().getBackgroundPackage());
    }

    @Test
    public void theCoolerHandsItsSensorToTheResultAndBoostZeroWhenNothingNeedsCooling() throws Exception {
        // A static field set before the cooler screen is built; the screen must show it as "41℃".
        ApplicationEx.sensorTemperature = 41;
        running("com.example.video", 201, 90000);
        CPUBoostActivity activity = Robolectric.buildActivity(CPUBoostActivity.class,
                new Intent().putExtra("from", 1).putExtra("click", 2)).setup().get();
        idle();
        assertEquals("41℃", ((TextView) activity.findViewById(R.id.task_value)).getText().toString());
        activity.findViewById(R.id.btn_boost).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, result.getIntExtra("result_mode", 0));
        // Expects boost 1 with one process running, and click carried through to the result.
        assertEquals(1, result.getIntExtra("boost", 0));
        assertEquals(2, result.getIntExtra("click", 0));
        assertEquals("com.example.video", activityManager().getBackgroundPackage());

        processes.clear();
        // An empty process list leaves nothing to stop, and the second run must then report boost
        // 0.
        activityManager().setProcesses(processes);
        activity = Robolectric.buildActivity(CPUBoostActivity.class,
                new Intent().putExtra("from", 2).putExtra("click", 1).putExtra("side", true)).setup().get();
        idle();
        activity.findViewById(R.id.btn_boost).performClick();
        result = shadowOf(activity).getNextStartedActivity();
        // The default of 1 keeps an absent extra from passing as 0; side must also be carried to
        // the result.
        assertEquals(0, result.getIntExtra("boost", 1));
        assertTrue(result.getBooleanExtra("side", false));
    }

    @Test
    public void theShortcutStopsTheAppsAndCloses() {
        running("com.example.maps", 301, 2048);
        // Only create is run, and the screen must have stopped the app and be finishing by then.
        Activity activity = Robolectric.buildActivity(CleanShortcutActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("com.example.maps", activityManager().getBackgroundPackage());
        // 2048 KB of PSS must appear as "2.0 MB" in the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2.0 MB"));
    }

    @Test
    public void theFullScreenBoostStopsTheAppsThenOpensTheGame() throws Exception {
        running("com.example.mail", 401, 4096);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.racing";
        launcher.activityInfo.name = "com.example.racing.Main";
        // Registers a launcher activity for the game package so the screen has something to open
        // after boosting.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.racing"), launcher);
        Activity activity = Robolectric.buildActivity(GameBoostFullScreenActivity.class,
                new Intent().putExtra("gamepackage", "com.example.racing")).setup().get();
        idle();
        assertEquals("com.example.mail", activityManager().getBackgroundPackage());
        // The started screen must belong to the game package.
        assertEquals("com.example.racing", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }
}
