/*
 * Runs in the background for the app. It joins the EventBus and the power-connected broadcast in
 * onCreate and leaves both in onDestroy. A ClearRecentEvent makes it build an AppInfo for every
 * installed package except this app, merged with a week of usage stats. It posts each one as it is
 * built, then BoostDataChangedEvent once the loop ends. The TempMonitor created in onCreate lives
 * in a static field and writes temperatures into ApplicationEx's shared static fields.
 */
package com.bramerix.clean.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.activity.QuickChargingActivity;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.model.event.AppScannedEvent;
import com.bramerix.clean.model.event.BoostDataChangedEvent;
import com.bramerix.clean.model.event.ClearRecentEvent;
import com.bramerix.util.SmartLockPrefs;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The app's background service. It scans the installed apps when a screen posts
 * ClearRecentEvent (an AppScannedEvent for each, then BoostDataChangedEvent), keeps the
 * temperature state through its monitor, and opens the smart charging screen when the device is
 * plugged in while smart charging is on.
 */
public class AppService extends Service {

    /** Usage is counted over this many days before the scan. */
    private static final long USAGE_WINDOW_MS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Null until the service has been created, so screens that read it before then get null.
     */
    public static TempMonitor temperatureMonitor;

    /**
     * Registered in onCreate and unregistered in onDestroy, so plug-in events are only seen while
     * the service runs.
     */
    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmartLockPrefs.getSmartLockStatusValue()) {
                // The flag is required because this is started from a Service context, not from an
                // activity.
                startActivity(new Intent(context, QuickChargingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    /**
     * The device's temperatures as the screens read or lower them. Source 0 is the system (CPU)
     * reading, 1 the sensor (battery) reading; 2 and 3 are those after a cool-down by drop
     * degrees.
     */
    public static class TempMonitor {
        public void setGlobal_temp(int temp, int source) {
            setGlobal_temp(temp, source, 0);
        }

        public void setGlobal_temp(int temp, int source, int drop) {
            // Sources 0 and 2 write the CPU value; every other source number writes the sensor
            // value. Example: setGlobal_temp(45, 2, 5) stores 40 in cpuTemperature.
            if (source == 0 || source == 2) {
                ApplicationEx.cpuTemperature = temp - drop;
            } else {
                ApplicationEx.sensorTemperature = temp - drop;
            }
            // Prefers the CPU reading whenever it is positive and falls back to the sensor reading
            // otherwise; cpu 0 and sensor 31 gives globalTemp 31.
            ApplicationEx.globalTemp = ApplicationEx.cpuTemperature > 0
                    ? ApplicationEx.cpuTemperature : ApplicationEx.sensorTemperature;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each creation of the service replaces the static monitor with a new one.
        temperatureMonitor = new TempMonitor();
        EventBus.getDefault().register(this);
        registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(powerReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, but it is not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onEventAsync runs on an EventBus background thread, so the package and file work in scanApps
     * stays off the main thread.
     */
    public void onEventAsync(ClearRecentEvent event) {
        scanApps();
    }

    void scanApps() {
        PackageManager pm = getPackageManager();
        Map<String, UsageStats> usage = usageStats(this);
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Leaves this app out of its own results.
            if (info.packageName.equals(getPackageName())) {
                continue;
            }
            ApplicationInfo ai = info.applicationInfo;
            AppInfo app = new AppInfo();
            app.setPackageName(info.packageName);
            // The same name goes into three fields because other code reads it under each of these
            // names.
            app.setPkgName(info.packageName);
            app.packageKey = info.packageName;
            app.setName(String.valueOf(ai.loadLabel(pm)));
            app.icon = ai.loadIcon(pm);
            app.setUid(ai.uid);
            app.setApkPath(ai.sourceDir);
            if (ai.sourceDir != null) {
                File apk = new File(ai.sourceDir);
                // File.length returns 0 for a missing file, so a package whose apk is gone gets
                // size 0 as well as the NO_PACKAGE type.
                app.setSize(apk.length());
                if (!apk.exists()) {
                    // Uninstalled while the scan ran.
                    app.setMessageType(AppInfo.MessageType.NO_PACKAGE);
                }
            }
            app.setLastUpdateTime(info.lastUpdateTime);
            app.setType((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    ? AppInfo.AppType.SYSTEM : AppInfo.AppType.USER);
            // Packages with no usage in the window, or all packages when usage access is missing,
            // keep AppInfo's defaults for usage and last launch time.
            UsageStats stats = usage.get(info.packageName);
            if (stats != null) {
                app.setUsageTime(stats.getTotalTimeInForeground());
                app.setLastLaunchTime(stats.getLastTimeUsed());
            }
            EventBus.getDefault().post(new AppScannedEvent(app));
        }
        // Posted only after the loop, so listeners can treat it as the end of the scan.
        EventBus.getDefault().post(new BoostDataChangedEvent());
    }

    /** Usage per package over the last week; empty without usage access. */
    static Map<String, UsageStats> usageStats(Context context) {
        // On these older releases no usage is read and every app keeps its defaults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return Collections.emptyMap();
        }
        UsageStatsManager manager = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Window is the seven days ending now; the result is keyed by package name, which is how
        // scanApps looks it up.
        Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(now - USAGE_WINDOW_MS, now);
        // A null result becomes an empty map, so callers never need a null check.
        return stats == null ? Collections.<String, UsageStats>emptyMap() : stats;
    }
}
