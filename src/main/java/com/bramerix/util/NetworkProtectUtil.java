/*
 * Reads the network protection switch from the global settings preferences; it is off until set.
 */
package com.bramerix.util;

import android.content.Context;

import com.bramerix.clean.ApplicationEx;

public class NetworkProtectUtil {

    /** Whether the user turned on network (speed) protection. */
    public static boolean isNetworkProtectEnabled(Context context) {
        return ApplicationEx.getInstance().getGlobalSettingPreference()
                .getBoolean("network_protect_enabled", false);
    }
}
