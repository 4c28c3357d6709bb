/*
 * Shortcuts for dp conversion, text filtering and splitting durations.
 */
package com.bramerix.util;

import android.content.Context;

public class DpUtil {

    public static int dpToPx(Context context, int dp) {
        return DisplayUtil.dpToPx(dp, context.getResources());
    }

    /** Keeps letters, digits and spaces only, so names compare by their words. */
    public static String filter(String text) {
        // Example: "Wi-Fi 2!" becomes "WiFi 2", and null gives an empty string.
        return text == null ? "" : text.replaceAll("[^\\p{L}\\p{N}\\s]", "");
    }

    /** {hours, minutes} of a duration in milliseconds. */
    public static long[] getHMStringByTime(long millis) {
        // Seconds are dropped and hours are not capped: 5400000 ms is 90 minutes, which gives {1,
        // 30}.
        long minutes = millis / 60000L;
        return new long[]{minutes / 60, minutes % 60};
    }
}
