/*
 * Tests the system-cache screen end to end. installWithCache gives the fake device packages with
 * cache sizes, and the test grants usage access and enables the app's accessibility service. It
 * then walks the screen from its list, through one details screen per app, to the result it opens.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.widget.ListView;

import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanSysCacheActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void installWithCache(String packageName, long cacheBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Registered for the default volume and the current user; only the cache size is set.
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cacheBytes;
        shadowOf((StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    @Test
    public void eachCheckedCacheIsClearedThroughTheAccessibilityServiceThenTheResultShowsTheirSum() throws Exception {
        installWithCache("com.example.browser", 3_000_000);
        installWithCache("com.example.maps", 500_000);
        // Grants usage-stats access to the app's own uid and package.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Marks the app's accessibility service as enabled, using its flattened component name.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, PowerAccessibilityService.class).flattenToString());

        CleanSysCacheActivity activity = Robolectric.buildActivity(CleanSysCacheActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.task_list);
        // The list is filled off the main thread, so this polls up to 50 times, about 5 s of both
        // real and looper time, until an adapter is set.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.btn_boost).performClick();
        for (int i = 0; i < 2; i++) {
            // Expects one details-settings screen per app, in turn.
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            // Sends the force-stopped broadcast to the app's own package, and idle delivers it.
            // The next details screen or the result must follow only after that.
            context.sendBroadcast(new Intent("com.bramerix.clean.ACTION_APP_FORCE_STOPPED").setPackage(context.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimilarResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(7, result.getIntExtra("result_mode", 0));
        // The sum of both caches: 3,000,000 + 500,000.
        assertEquals(3_500_000L, result.getLongExtra("results", 0));
        assertTrue(activity.isFinishing());
    }
}
