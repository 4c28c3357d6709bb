/*
 * Holds the app-wide state that screens and the service share: the single instance set in
 * onCreate, static temperature readings with the device-is-hot default, settings read from the
 * default shared preferences, and objects one screen stores for the next (the preinstalled app
 * list, loaded native ads). The settings getters read the preferences on each call, so a changed
 * setting takes effect at once. The hourly tip limit works by comparing the saved last-clean time
 * with the clock.
 */
package com.bramerix.clean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.service.AppService;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app: global settings, the current temperatures, and what one screen hands to the next.
 */
public class ApplicationEx extends Application {

    /** The block-apps tip of the charging screen shows at most once in this time. */
    private static final long BLOCK_INTERVAL_MS = 60 * 60 * 1000L;

    /**
     * Set in onCreate, so getInstance returns null to any code that runs before the application
     * object is created.
     */
    private static ApplicationEx instance;

    public static boolean updateChecked;

    /** CPU (system) temperature in °C, 0 when unknown; kept by AppService's monitor. */
    public static int cpuTemperature;
    /** Sensor (battery) temperature in °C, 0 when unknown; kept by AppService's monitor. */
    public static int sensorTemperature;
    /** The temperature shown for the device: the CPU one, else the sensor one. */
    public static int globalTemp;
    /** Default of the "temp_value" setting: from this temperature on, the device is hot. */
    public static int defaultTempThreshold = 60;

    private Activity screenSaverActivity;
    private List<AppInfo> preinstallList;
    private Object junks;
    private long lastScanTime;
    private NativeAd resultAd;
    private NativeAppInstallAd admobInstallAd;
    private NativeContentAd admobContentAd;

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Every screen reads these same default preferences, so all the settings keys below share one
     * store.
     */
    public SharedPreferences getGlobalSettingPreference() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** "temp_type" is "0" for Celsius (the default) and "1" for Fahrenheit. */
    public boolean isCelsius() {
        // Any stored value other than "1", including a missing key, counts as Celsius.
        return !"1".equals(getGlobalSettingPreference().getString("temp_type", "0"));
    }

    public boolean is12HourClock() {
        // Follows the system clock setting on each call, not a stored preference.
        return !DateFormat.is24HourFormat(this);
    }

    public boolean isServiceRunning() {
        return isRunning(this, AppService.class);
    }

    /** Whether this app's service of the class runs now. */
    public static boolean isRunning(Context context, Class<?> service) {
        // Compares class names only; on newer Android versions getRunningServices lists just the
        // caller's own services, which is enough to find a service of this app.
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean needBlock() {
        // With no saved time, last is 0 and the tip is due. Example: a clean 30 minutes ago gives
        // 1,800,000 ms, under the 3,600,000 ms interval, so false; after 60 minutes or more it is
        // true.
        long last = getGlobalSettingPreference().getLong("last_clean_time", 0L);
        return System.currentTimeMillis() - last >= BLOCK_INTERVAL_MS;
    }

    public void setLastCleanTime(long time) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a needBlock call right after already sees the new time.
        getGlobalSettingPreference().edit().putLong("last_clean_time", time).apply();
    }

    public void setScreenSaverActivity(Activity activity) {
        screenSaverActivity = activity;
    }

    public List<AppInfo> getPreinstallList() {
        return preinstallList;
    }

    public void setPreinstallList(List<AppInfo> preinstallList) {
        this.preinstallList = preinstallList;
    }

    /** The installed apps other than this one, by package name. */
    public Map<String, ApplicationInfo> getInstallAppMap() {
        // Built fresh on each call from the package manager, so it reflects installs and removals
        // since the last call; keys are unique package names.
        Map<String, ApplicationInfo> map = new HashMap<String, ApplicationInfo>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            // Leaves out this app, so callers never see it in the map.
            if (!info.packageName.equals(getPackageName())) {
                map.put(info.packageName, info);
            }
        }
        return map;
    }

    public void setJunks(Object junks) {
        this.junks = junks;
    }

    public void setLastScanTime(long lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    /**
     * The ad fields only hold what a setter stored; nothing here loads, replaces or releases an
     * ad.
     */
    public NativeAd getResultAd() {
        return resultAd;
    }

    public void setResultAd(NativeAd resultAd) {
        this.resultAd = resultAd;
    }

    public NativeAppInstallAd getAdmobInstallAd() {
        return admobInstallAd;
    }

    public void setAdmobInstallAd(NativeAppInstallAd admobInstallAd) {
        this.admobInstallAd = admobInstallAd;
    }

    public NativeContentAd getAdmobContentAd() {
        return admobContentAd;
    }

    public void setAdmobContentAd(NativeContentAd admobContentAd) {
        this.admobContentAd = admobContentAd;
    }
}
