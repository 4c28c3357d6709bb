/*
 * Set up with chained setters after build(). showRateDialogIfMeetsConditions then counts a launch
 * in the rate preferences, checks install age, launch count and clean count against the
 * thresholds, and shows an AlertDialog. The rate button opens the store page and records the mark
 * date. No thanks clears the agree flag. Either one makes EvaluateChecker refuse every later
 * prompt. The click listener hears every button after that handling.
 */
package com.bramerix.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bramerix.rating.EvaluateChecker;
import com.bramerix.util.DateStringUtil;
import com.bramerix.util.market.GooglePlayUrls;
import com.mera.eomqi.supercleaner.R;

/**
 * The "rate us" prompt. It shows once the app has been installed for the given days, launched
 * and used for cleaning the given times, and the user has not rated yet.
 */
public class RateDialogBuilder {
    /**
     * Being long, it makes installDays * DAY_MS use long arithmetic; 3 days is 259,200,000 ms.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * The thresholds are all 0 by default, so a threshold that is never set never blocks the
     * prompt.
     */
    private int installDays;
    private int launchTimes;
    private int cleanTimes;
    private boolean showNeutralButton;
    private boolean debug;
    private boolean sendLog;
    /**
     * A default no-op listener, so the buttons can call it when the caller sets none.
     */
    private RateClickListener listener = new RateClickListener();

    public static RateDialogBuilder build() {
        return new RateDialogBuilder();
    }

    public RateDialogBuilder setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public RateDialogBuilder setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public RateDialogBuilder setShowNeutralButton(boolean showNeutralButton) {
        this.showNeutralButton = showNeutralButton;
        return this;
    }

    /** In debug the prompt shows whatever the counters say. */
    public RateDialogBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public RateDialogBuilder setmIsSendLog(boolean sendLog) {
        this.sendLog = sendLog;
        return this;
    }

    public RateDialogBuilder setCleanTimes(int cleanTimes) {
        this.cleanTimes = cleanTimes;
        return this;
    }

    public RateDialogBuilder setOnClickButtonListener(RateClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Counts this launch, and shows the prompt when due; true when it was shown. */
    public boolean showRateDialogIfMeetsConditions(final Activity activity) {
        SharedPreferences prefs = RatePrefs.prefs(activity);
        // A launch is counted on every call, even when the prompt is not shown or debug is on, and
        // this counter is never reset.
        int launches = prefs.getInt(RatePrefs.LAUNCHES, 0) + 1;
        prefs.edit().putInt(RatePrefs.LAUNCHES, launches).apply();
        // Debug skips every check, including whether the user already rated or declined.
        if (!debug && !meetsConditions(activity, prefs, launches)) {
            return false;
        }
        // Showing the prompt resets the clean counter. Install age and launches stay met
        // afterwards, so among the counters, cleanTimes new cleans is what a repeat prompt waits
        // for.
        prefs.edit().putInt(RatePrefs.SHOWN, prefs.getInt(RatePrefs.SHOWN, 0) + 1)
                .putInt(RatePrefs.CLEANS, 0).apply();
        if (sendLog) {
            // Logs only when sendLog is set.
            Log.i("RateDialog", "shown after " + launches + " launches");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.grade_dialog_title)
                .setMessage(R.string.score_dialog_two)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    GooglePlayUrls.getGooglePlay(activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                        }
                        // The date is recorded even if no app handled the store intent, and
                        // EvaluateChecker then refuses every later prompt.
                        DateStringUtil.markDialog();
                        listener.onClickButton(which);
                    }
                })
                .setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the agree flag also blocks every later prompt through
                        // EvaluateChecker.
                        com.bramerix.rating.AgreeDialogPrefs.setAgreeShowDialog(activity, false);
                        listener.onClickButton(which);
                    }
                });
        // The later button saves nothing, so the prompt can come back after more cleans.
        if (showNeutralButton) {
            builder.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClickButton(which);
                }
            });
        }
        builder.show();
        return true;
    }

    private boolean meetsConditions(Activity activity, SharedPreferences prefs, int launches) {
        // If the user already rated or declined, there is no prompt.
        if (!new EvaluateChecker(activity).isShowEvaluate()) {
            return false;
        }
        long installed;
        try {
            installed = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Without the package's first install time, the prompt is not shown.
            return false;
        }
        // For example, with installDays 3, launchTimes 5 and cleanTimes 2, it is shown only when
        // at least 259,200,000 ms have passed since first install, at least five launches were
        // counted, and two cleans were counted since the last prompt.
        return System.currentTimeMillis() - installed >= installDays * DAY_MS
                && launches >= launchTimes
                && prefs.getInt(RatePrefs.CLEANS, 0) >= cleanTimes;
    }
}
