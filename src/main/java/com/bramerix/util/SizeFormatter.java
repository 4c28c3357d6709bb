/*
 * Three public formats share one private format method and differ only in decimals and in whether
 * a space separates number and unit. A value is divided by 1024 until it is below 1024 or the unit
 * reaches TB.
 */
package com.bramerix.util;

import java.util.Locale;

/**
 * Byte counts as short text, in units of 1024.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** For example 1536 gives "1.50KB" and 0 gives "0B". */
    public static String valueToDiskSize(long bytes) {
        return format(bytes, "%.2f%s");
    }

    /** For example 1536 gives "1.5 KB". */
    public static String formatSizewithUnit(long bytes) {
        return format(bytes, "%.1f %s");
    }

    /** A transfer amount, for example 2048 gives "2.0KB"; the caller appends "/s". */
    public static String getSpeedSizeString(long bytes) {
        return format(bytes, "%.1f%s");
    }

    private static String format(long bytes, String pattern) {
        if (bytes < 1024) {
            // Below 1024 the byte count is printed whole. Negatives show as 0, and a pattern
            // containing a space gets " B".
            return Math.max(bytes, 0) + (pattern.contains(" ") ? " B" : "B");
        }
        double value = bytes;
        int unit = 0;
        // The loop stops at TB, so 2^50 bytes shows as "1024.0 TB" rather than moving to a larger
        // unit.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, pattern, value, UNITS[unit]);
    }
}
