/*
 * Fakes the platform's network statistics with JDK proxies that are registered in
 * SystemServiceRegistry, and sets the TrafficStats counters. This lets NetSpeedActivity show live
 * speeds and per-app Wi-Fi traffic. The test then checks that the protect switch changes the label
 * on the device tab. An @After hook removes the fake service so that later tests see the registry
 * as it was.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.mera.eomqi.supercleaner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedActivityTest {

    /**
     * Registers the system's network statistics service, as the platform does on a phone, with
     * Wi-Fi traffic counted per app: each {uid, received, sent}.
     */
    static void networkStats(final long[][] wifiUsage) throws Exception {
        // The session proxy answers only getSummaryForAllUid and returns null for every other
        // call. Only a Wi-Fi template gets rows; any other template gets an empty NetworkStats.
        final INetworkStatsSession session = (INetworkStatsSession) Proxy.newProxyInstance(
                INetworkStatsSession.class.getClassLoader(), new Class<?>[]{INetworkStatsSession.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("getSummaryForAllUid")) {
                        return null;
                    }
                    // addEntry may return a different object, so the result is assigned back. Each
                    // entry records the received bytes and the sent bytes for its uid, each with
                    // one packet.
                    NetworkStats stats = new NetworkStats(0, 1);
                    boolean wifi = ((NetworkTemplate) args[0]).getMatchRule() == NetworkTemplate.MATCH_WIFI;
                    for (long[] app : wifi ? wifiUsage : new long[0][]) {
                        stats = stats.addEntry(new NetworkStats.Entry(null, (int) app[0], 0, 0, -1, -1, -1,
                                app[1], 1, app[2], 1, 0));
                    }
                    return stats;
                });
        // Every call to the service proxy, including the one that opens a session, returns the
        // same fake session.
        final INetworkStatsService service = (INetworkStatsService) Proxy.newProxyInstance(
                INetworkStatsService.class.getClassLoader(), new Class<?>[]{INetworkStatsService.class},
                (proxy, method, args) -> session);
        // Proxying the registry's ServiceFetcher means getSystemService(NETWORK_STATS_SERVICE)
        // returns a NetworkStatsManager bound to the fake service. A new manager is built on each
        // fetch.
        Class<?> fetcherType = Class.forName("android.app.SystemServiceRegistry$ServiceFetcher");
        Object fetcher = Proxy.newProxyInstance(fetcherType.getClassLoader(), new Class<?>[]{fetcherType},
                (proxy, method, args) -> new NetworkStatsManager(RuntimeEnvironment.getApplication(), service));
        fetchers().put(Context.NETWORK_STATS_SERVICE, fetcher);
    }

    private static Map<String, Object> fetchers() throws Exception {
        return ReflectionHelpers.getStaticField(Class.forName("android.app.SystemServiceRegistry"), "SYSTEM_SERVICE_FETCHERS");
    }

    @After
    public void unregisterNetworkStats() throws Exception {
        fetchers().remove(Context.NETWORK_STATS_SERVICE);
    }

    /** The network protection label of the device tab's status page, as it opens. */
    private static String deviceTabLabel() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("mainpageTab", 1).putExtra("todevice", 1)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String label = ((TextView) main.get().findViewById(R.id.txt_netspeed_protect)).getText().toString();
        // The controller is taken through destroy so that each call leaves no MainActivity running
        // when the next one opens.
        main.pause().stop().destroy();
        return label;
    }

    @Test
    public void speedsFollowTheCountersAppsShowTheirTrafficAndTheSwitchChangesTheDeviceTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.video";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // uid 10123 matches the uid in the Wi-Fi row, so that row's traffic is credited to
        // com.example.video.
        info.applicationInfo.uid = 10123;
        shadowOf(context.getPackageManager()).installPackage(info);
        networkStats(new long[][]{{10123, 3 * 1024 * 1024, 512 * 1024}});
        // Allowing the usage stats app op lets the activity read per-app network statistics.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // These are the baseline counters that the activity first reads during setup.
        ShadowTrafficStats.setTotalRxBytes(1_000_000);
        ShadowTrafficStats.setTotalTxBytes(200_000);

        NetSpeedActivity activity = Robolectric.buildActivity(NetSpeedActivity.class,
                new Intent().putExtra("from_device_states", true)).setup().get();
        // The counters then rise by 2048 B down and 1024 B up. Over the one second of looper time
        // that follows, this reads as 2.0 KB/s and 1.0 KB/s. The short real sleep gives any
        // background sampler time to run.
        ShadowTrafficStats.setTotalRxBytes(1_000_000 + 2048);
        ShadowTrafficStats.setTotalTxBytes(200_000 + 1024);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("↓ 2.0KB/s", ((TextView) activity.findViewById(R.id.download_speed)).getText().toString());
        assertEquals("↑ 1.0KB/s", ((TextView) activity.findViewById(R.id.upload_speed)).getText().toString());
        ViewGroup apps = (ViewGroup) activity.findViewById(R.id.net_app_list);
        assertEquals(1, apps.getChildCount());
        // The Wi-Fi row of 3 × 1024 × 1024 B shows as 3.0 MB, and 512 × 1024 B shows as 512.0 KB.
        assertEquals("Received 3.0 MB · Sent 512.0 KB",
                ((TextView) apps.getChildAt(0).findViewById(R.id.app_detail)).getText().toString());
        apps.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());

        // With the switch off, the device tab shows the protect_card text. After the switch is
        // checked, a newly opened device tab shows the details text, so the choice persists beyond
        // this activity.
        assertEquals(context.getString(R.string.protect_card), deviceTabLabel());
        ((Switch) activity.findViewById(R.id.protect_switch)).setChecked(true);
        assertEquals(context.getString(R.string.details), deviceTabLabel());
        assertTrue(details.getDataString().endsWith("com.example.video"));
    }
}
