/*
 * Checks the move-to-SD list of ApkManagerActivity: three packages with different install
 * locations are registered and AppService is started. The list must then show only two of them,
 * and tapping a row must open the system's application details screen for that package.
 */
package com.bramerix.clean.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.service.AppService;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Move2SDFragmentTest {

    private static void install(String packageName, int installLocation) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The install location decides the count of 2: auto and prefer-external are listed,
        // internal-only is not.
        info.installLocation = installLocation;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void theMovableUserAppsAreListedAndATapOpensTheirSettings() throws Exception {
        install("com.example.maps", PackageInfo.INSTALL_LOCATION_AUTO);
        install("com.example.photos", PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL);
        install("com.example.keyboard", PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        Robolectric.setupService(AppService.class);
        ApkManagerActivity activity = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.move_sd_list);
        // The adapter arrives from a background load; the loop waits up to 50 rounds of 100 ms,
        // sleeping for the worker and idling for its main-thread posts.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getAdapter().getCount());
        AppInfo first = (AppInfo) list.getAdapter().getItem(0);
        // The click goes to the row view itself, not through the list's item click.
        list.getAdapter().getView(0, null, list).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data URI is "package:" followed by the package name of the first row.
        assertEquals("package:" + first.getPkgName(), details.getDataString());
    }
}
