/*
 * Formats times as text with SimpleDateFormat, and stores the rate mark date that EvaluateChecker
 * checks for.
 */
package com.bramerix.util;

import android.content.Context;

import com.bramerix.clean.ApplicationEx;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateStringUtil {

    /** Records the day the user went to rate the app; the rate prompt is not shown after it. */
    public static void markDialog() {
        // EvaluateChecker only looks at whether this key exists; the value stored is today's date
        // as yyyy-MM-dd.
        ApplicationEx.getInstance().getGlobalSettingPreference().edit()
                .putString("rate_marked_date", getDateStringForToday()).apply();
    }

    /** Today as yyyy-MM-dd. */
    public static String getDateStringForToday() {
        return getTimeString(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static int getTodayDayInYear() {
        // Returns 1 to 366, using the default calendar and time zone.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public static String getTimeString(long millis, String pattern) {
        // Builds a new formatter on every call, so no formatter is shared between threads. The
        // default locale supplies month and day names.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The weekday in the app's language, for example "Mon" for the pattern "EEE". */
    public static String getWeekString(long millis, String pattern, Context app) {
        // Uses the locale from the app's resource configuration rather than the default locale, so
        // weekday names follow the app's language.
        Locale locale = app.getResources().getConfiguration().locale;
        return new SimpleDateFormat(pattern, locale).format(new Date(millis));
    }
}
