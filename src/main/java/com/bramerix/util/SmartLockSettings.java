/*
 * Stores whether the smart lock settings were opened, in the global preferences. Reads memory and
 * traffic totals from ActivityManager and TrafficStats. All readings are raw byte counts that
 * callers format, for example with SizeFormatter.
 */
package com.bramerix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;

import com.bramerix.clean.ApplicationEx;

/**
 * Whether the user has opened the smart lock settings, and the memory and traffic readings the
 * screens show.
 */
public class SmartLockSettings {

    public static void setClickSmartLockSettings(Context context, boolean clicked) {
        ApplicationEx.getInstance().getGlobalSettingPreference().edit()
                .putBoolean("click_smart_lock_settings", clicked).apply();
    }

    public static boolean getClickSmartLockSettings(Context context) {
        return ApplicationEx.getInstance().getGlobalSettingPreference()
                .getBoolean("click_smart_lock_settings", false);
    }

    /** All memory in bytes. */
    public static long getTotalMemory() {
        // Reads through the application instance, so this method needs no Context argument.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) ApplicationEx.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryInfo(info);
        return info.totalMem;
    }

    /** Free memory in bytes. */
    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /** Memory the process uses, in bytes. */
    public static int getMemorySizebyPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.os.Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(new int[]{pid});
        // getTotalPss is in kB, so it is multiplied by 1024. An empty or missing result gives 0.
        return infos == null || infos.length == 0 ? 0 : infos[0].getTotalPss() * 1024;
    }

    /** Bytes sent since boot. */
    public static long getUploadNetSpeed() {
        // TrafficStats answers -1 where counting isn't supported, and that is clamped to 0 here.
        // The value is a running total, so a speed needs two readings taken a known interval apart
        // and subtracted.
        return Math.max(TrafficStats.getTotalTxBytes(), 0L);
    }

    /** Bytes received since boot. */
    public static long getDownloadNetSpeed() {
        return Math.max(TrafficStats.getTotalRxBytes(), 0L);
    }
}
