/*
 * Tests the uninstall list of ApkManagerActivity, opened with "index" 0. install writes a
 * zero-filled APK of a chosen size into the cache dir and registers a package whose sourceDir
 * points at it. listed waits until the adapter holds a given number of rows. The tests cover the
 * size read from the APK file, the confirm-and-uninstall flow that ends in SimilarResultActivity,
 * ordering by name, and a package added while the list is shown.
 */
package com.bramerix.clean.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.activity.SimilarResultActivity;
import com.bramerix.clean.model.adapter.AppAdapter;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.service.AppService;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UninstallFragmentTest {

    private static void install(String packageName, int apkBytes, String label) throws Exception {
        // The file length is the size the list reports: writing 4096 bytes yields getSize() of
        // 4096.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[apkBytes]);
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        // A null label leaves the package without a non-localized label.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AppAdapter listed(ApkManagerActivity activity, int count) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.uninstall_list);
        AppAdapter adapter = null;
        // Polls up to 50 rounds of 100 ms; the list's adapter is a HeaderViewListAdapter, so the
        // AppAdapter inside is unwrapped each round. Whatever it held last is returned, even with
        // fewer rows than asked for.
        for (int i = 0; i < 50 && (adapter == null || adapter.getCount() < count); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            adapter = (AppAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        }
        return adapter;
    }

    @Test
    public void theScanListsUserAppsAndAnUninstallLeadsToTheResult() throws Exception {
        install("com.example.big", 4096, null);
        Robolectric.setupService(AppService.class);
        ActivityController<ApkManagerActivity> controller = Robolectric.buildActivity(ApkManagerActivity.class,
                new Intent().putExtra("index", 0)).setup();
        ApkManagerActivity activity = controller.get();
        AppAdapter adapter = listed(activity, 1);
        AppInfo app = adapter.getItem(0);
        assertEquals("com.example.big", app.getPkgName());
        assertEquals(4096, app.getSize());

        // The item is checked on the model directly rather than through its checkbox.
        app.setChecked(true);
        activity.findViewById(R.id.uninstall_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertTrue(uninstall.getDataString().endsWith("com.example.big"));

        // Removing the package and then pausing and resuming the activity plays the part of coming
        // back from the system uninstaller.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.big");
        controller.pause().resume();
        Intent result = null;
        // Polls up to five seconds for the result activity to start.
        for (int i = 0; i < 50 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SimilarResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(6, result.getIntExtra("result_mode", 0));
        // The freed size comes back as a long extra: 4096 bytes from the one removed APK.
        assertEquals(4096L, result.getLongExtra("results", 0));
    }

    @Test
    public void theNameOrderSkipsSpacesAndSigns() throws Exception {
        // With the sort setting at 3, MaBox must come before Ma_Zone: the underscore is skipped,
        // so MaBox is compared with MaZone and B sorts before Z.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("uninstall_def_sort_size", 3).commit();
        install("com.example.a", 10, "Ma_Zone");
        install("com.example.b", 10, "MaBox");
        Robolectric.setupService(AppService.class);
        AppAdapter adapter = listed(Robolectric.buildActivity(ApkManagerActivity.class,
                new Intent().putExtra("index", 0)).setup().get(), 2);
        assertEquals("MaBox", adapter.getItem(0).getName());
        assertEquals("Ma_Zone", adapter.getItem(1).getName());
    }

    @Test
    public void anAppInstalledWhileTheListIsShownJoinsIt() throws Exception {
        install("com.example.first", 10, null);
        Robolectric.setupService(AppService.class);
        ApkManagerActivity activity = Robolectric.buildActivity(ApkManagerActivity.class,
                new Intent().putExtra("index", 0)).setup().get();
        listed(activity, 1);
        install("com.example.second", 10, null);
        // The package is installed before the broadcast so the lookup it triggers finds it.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.second")));
        shadowOf(Looper.getMainLooper()).idle();
        // Real time for the background reload to run.
        Thread.sleep(1000);
        // A frame lays the list out again before the main thread hears of the new app.
        ListView list = (ListView) activity.findViewById(R.id.uninstall_list);
        // Shrinking the bottom by one pixel changes the bounds, which forces a new layout pass.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        assertEquals(2, listed(activity, 2).getCount());
    }
}
