/*
 * Covers the information screens. Temperature units chosen in the settings list carry over to the
 * home tab. The about screen shows the installed version name. The battery page follows sticky
 * battery broadcasts. The preinstalled-apps list built from an uninstall scan opens each app's
 * system details. A shared helper sends the battery broadcast, and Robolectric's package manager
 * stands in for installed apps.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.clean.model.bean.InfoItem;
import com.bramerix.clean.service.AppService;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The broadcast is sticky, so a receiver registered later still gets the latest value at once.
     * With a scale of 100, the level reads directly as a percentage, and the temperature is given
     * in tenths of a degree Celsius.
     */
    private void battery(int level, int tenthsOfCelsius) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfCelsius)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @Test
    public void fahrenheitChosenInSettingsShowsOnTheHomeTab() {
        // A value of 300 tenths is 30 °C, which is 30 × 9/5 + 32 = 86 °F, the value expected on
        // the home tab.
        battery(80, 300);
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        // Clicking row 0 opens the units dialog, and picking item 1 selects Fahrenheit. Dismissing
        // the dialog and idling the looper let the choice settle before MainActivity is built.
        settings.getListView().performItemClick(null, 0, 0);
        ListView units = ShadowAlertDialog.getLatestAlertDialog().getListView();
        units.getOnItemClickListener().onItemClick(units, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Two seconds of looper time let any delayed update reach the cpu_temp view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("86°", ((TextView) main.get().findViewById(R.id.cpu_temp)).getText().toString());
        main.pause().stop().destroy();
    }

    @Test
    public void aboutShowsTheInstalledVersion() throws Exception {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The expected text is built with the same version_name format string as the screen uses,
        // filled with the package's versionName.
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertEquals(context.getString(R.string.version_name, version),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void theBatteryPageFollowsTheBatteryBroadcast() {
        // The page reads the sticky value when it opens. The reading of 315 tenths shows as
        // "31°C", so the tenth is dropped rather than rounded up.
        battery(64, 315);
        Activity page = Robolectric.buildActivity(BatteryLPPageActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals("64%", ((InfoItem) list.getAdapter().getItem(0)).getDescription());
        assertEquals("31°C", ((InfoItem) list.getAdapter().getItem(4)).getDescription());
        // A second broadcast reaches the page's live receiver once the looper idles, and row 0
        // then changes from 64% to 65%.
        battery(65, 320);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("65%", ((InfoItem) list.getAdapter().getItem(0)).getDescription());
        assertEquals(context.getString(R.string.unknown), ((InfoItem) list.getAdapter().getItem(6)).getDescription());
    }

    @Test
    public void thePreinstalledAppsTheUninstallScanFoundAreListedAndOpenTheirSettings() throws Exception {
        // Both packages carry FLAG_SYSTEM, which is what puts them in the preinstalled group.
        for (String pkg : new String[]{"com.vendor.weather", "com.vendor.store"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        Robolectric.setupService(AppService.class);
        ApkManagerActivity manager = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        // The same real-time and looper polling gives the scan about 3 s to finish.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        manager.findViewById(R.id.preinstall_layout).performClick();
        // The intent that the manager started is used to build PreinstallActivity, so the new
        // screen gets exactly the extras it was sent.
        Activity preinstall = Robolectric.buildActivity(PreinstallActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        ListView list = (ListView) preinstall.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Intent details = shadowOf(preinstall).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The check only needs the vendor prefix because the test does not fix which of the two
        // apps is listed first.
        assertTrue(details.getDataString().startsWith("package:com.vendor."));
    }
}
