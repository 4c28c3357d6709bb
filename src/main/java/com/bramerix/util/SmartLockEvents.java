package com.bramerix.util;

import android.content.Context;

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
        autoGetPermissionFlurry(context, event,
                ConnectivityUtil.UsagetatsPermissionIsBlocking(context) ? "否" : "是");
    }

    public static void accessibilityFlurry(Context context, String event) {
        autoGetPermissionFlurry(context, event,
                PowerAccessibilityService.isEnabled(context) ? "是" : "否");
    }

    public static void notifitionSettingFlurry(Context context, String event) {
        autoGetPermissionFlurry(context, event,
                NotificationPermission.isEnabled(context) ? "是" : "否");
    }

    public static void autoGetPermissionFlurry(Context context, String event, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("result", value);
        FlurryAgent.logEvent(event, params);
    }
}
