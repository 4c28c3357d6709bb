/*
 * Answers true only while the agree flag is still true and markDialog has not yet stored
 * rate_marked_date in the global settings.
 */
package com.bramerix.rating;

import android.content.Context;

import com.bramerix.clean.ApplicationEx;

/**
 * Whether a result screen offers the "rate us on Google Play" card: until the user went to rate.
 */
public class EvaluateChecker {
    private final Context context;

    public EvaluateChecker(Context context) {
        this.context = context;
    }

    public boolean isShowEvaluate() {
        return AgreeDialogPrefs.isAgreeShowDialog(context)
                && !ApplicationEx.getInstance().getGlobalSettingPreference().contains("rate_marked_date");
    }
}
