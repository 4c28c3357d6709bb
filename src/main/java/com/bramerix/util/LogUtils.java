/*
 * Tells whether debug logging is switched on for the app's log tag.
 */
package com.bramerix.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "SuperCleaner";

    /** Debug logging is on when the "SuperCleaner" log tag is enabled for debug. */
    public static boolean isLogEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
