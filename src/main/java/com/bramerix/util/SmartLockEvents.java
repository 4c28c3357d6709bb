/*
 * Sends analytics events through FlurryAgent. The three permission methods each check one
 * permission and pass the answer to autoGetPermissionFlurry, which sends it under the "result"
 * parameter. The other methods send fixed event names or names with a number appended.
 */
package com.bramerix.util;

import android.content.Context;
import android.content.res.Resources;

import com.bramerix.clean.deviceinfo.NotificationPermission;
import com.bramerix.clean.locker.util.ConnectivityUtil;
import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the smart lock and of the permission requests. A permission event records
 * whether the permission is granted now ("是" yes, "否" no).
 */
public class SmartLockEvents {

    public static void usageStatsFlurry(Context context, String event) {
        // The check asks whether usage access is blocked, so its answer is inverted: blocked gives
        // "否".
        autoGetPermissionFlurry(context, event,
                ConnectivityUtil.usageStatsPermissionIsBlocking(context) ? "否" : "是");
    }

    public static void accessibilityFlurry(Context context, String event) {
        autoGetPermissionFlurry(context, event,
                PowerAccessibilityService.isEnabled(context) ? "是" : "否");
    }

    public static void notificationSettingFlurry(Context context, String event) {
        autoGetPermissionFlurry(context, event,
                NotificationPermission.isEnabled(context) ? "是" : "否");
    }

    public static void autoGetPermissionFlurry(Context context, String event, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("result", value);
        // Each call logs one event with a single parameter, under the event name exactly as the
        // caller gave it.
        FlurryAgent.logEvent(event, params);
    }

    /** The smart (charging) lock was turned on; source tells from where. */
    public static void openSmartLockEvent(Context context, int source) {
        // The source number becomes part of the event name, so source 2 gives "SmartLock-Open-2"
        // and each source is counted as its own event.
        FlurryAgent.logEvent("SmartLock-Open-" + source);
    }

    public static void closeSmartLockEvent(Context context, int source) {
        FlurryAgent.logEvent("SmartLock-Close-" + source);
    }

    public static void showSmartLockSplash(Context context) {
        FlurryAgent.logEvent("SmartLock-Splash-Show");
    }

    /** A reading by category: 0 storage, 1 memory, 2 and 3 temperature, 5 font scale. */
    public static void countRateFlurry(Context context, int category, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", value);
        // Example: category 1 is logged as "Rate-1", with the reading under "value".
        FlurryAgent.logEvent("Rate-" + category, params);
    }

    public static void countUpdateVersion(int source) {
        FlurryAgent.logEvent("UpdateVersion-" + source);
    }

    /** The system font scale, or -1 when it cannot be read. */
    public static float getSystemFontScale() {
        try {
            // Resources.getSystem() gives the system's configuration, not one the app overrode. -1
            // tells callers that no scale was read.
            return Resources.getSystem().getConfiguration().fontScale;
        } catch (Exception e) {
            return -1;
        }
    }
}
