/*
 * Keeps one boolean in the rate preference file. It is true by default, RateDialogBuilder sets it
 * to false on "No thanks", and EvaluateChecker reads it.
 */
package com.bramerix.rating;

import android.content.Context;

import com.bramerix.rate.RatePrefs;

/**
 * Whether the app may still ask the user to rate it; false once the user went to rate.
 */
public class AgreeDialogPrefs {
    static final String KEY = "agree_show_dialog";

    public static void setAgreeShowDialog(Context context, boolean show) {
        RatePrefs.prefs(context).edit().putBoolean(KEY, show).apply();
    }

    public static boolean isAgreeShowDialog(Context context) {
        return RatePrefs.prefs(context).getBoolean(KEY, true);
    }
}
