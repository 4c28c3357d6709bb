/*
 * Reads the secure setting that lists the enabled notification listener components and looks for
 * this package in it.
 */
package com.bramerix.clean.deviceinfo;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether this app may read notifications (notification listener access).
 */
public class NotificationPermission {

    public static boolean isEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        // Null means no listener is enabled. The trailing slash stops a longer package name that
        // shares this prefix from matching.
        return listeners != null && listeners.contains(context.getPackageName() + "/");
    }
}
