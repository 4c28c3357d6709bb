/*
 * Owns the private "rate" preference file and its counter keys. RateDialogBuilder and
 * AgreeDialogPrefs share this file through prefs.
 */
package com.bramerix.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate prompt's counters: how often it was shown (the pref int number), app launches and
 * finished cleans.
 */
public class RatePrefs {
    static final String SHOWN = "rate_shown_number";
    static final String LAUNCHES = "rate_launch_times";
    static final String CLEANS = "rate_clean_times";

    private final SharedPreferences prefs;

    public RatePrefs(Context context) {
        prefs = prefs(context);
    }

    public static SharedPreferences prefs(Context context) {
        // Uses the application context, so every caller gets the same file whatever context it
        // passes.
        return context.getApplicationContext().getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    /** How often the rate prompt was shown. */
    public int getPrefIntNumber() {
        return prefs.getInt(SHOWN, 0);
    }

    /** Counts one finished clean; a result screen calls it. */
    public static void addCleanTimes(Context context) {
        SharedPreferences prefs = prefs(context);
        // Incremented here and set back to 0 by RateDialogBuilder each time the prompt shows, so
        // it counts cleans since the last prompt.
        prefs.edit().putInt(CLEANS, prefs.getInt(CLEANS, 0) + 1).apply();
    }
}
