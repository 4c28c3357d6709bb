/*
 * Offers an update. The OK button is set up through button for its text and visibility, then its
 * click listener is replaced. The checker comes from setUpdateManager, and callers pass download
 * percentages through setDownloadProgress while the dialog stays open.
 */
package com.bramerix.clean.view.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bramerix.util.market.GooglePlayUrls;
import com.mera.eomqi.supercleaner.R;
import com.update.lib.core.UpdateChecker;
import com.update.lib.core.UpdateInfo;

/**
 * Offers the new version found by the update check. "Update" downloads it through the checker,
 * showing the progress, when the check gave a download address; else it opens the store page.
 */
public class UpdateDialog extends BaseDialog {
    /**
     * Null until setUpdateManager is called; while it is null, Update always opens the store page.
     */
    private UpdateChecker updateChecker;

    public UpdateDialog(final Context context) {
        super(context, R.string.update_dialog_title);
        message.setText(R.string.update_dialog_message);
        button(R.id.dialog_ok, R.string.update_now, null);
        // Replaces the listener set by button, which would close the dialog first. This one keeps
        // the dialog open while the download runs.
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateInfo info = updateChecker == null ? null : updateChecker.getUpdateInfo();
                if (info != null && info.getDownloadUrl() != null) {
                    // Disabling the button keeps a second tap from starting another download.
                    v.setEnabled(false);
                    updateChecker.downloadUpdate();
                    return;
                }
                // With no checker, no info or no download address, the dialog closes and opens the
                // store page. The new-task flag lets a non-activity context start the activity.
                dismiss();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            GooglePlayUrls.getGooglePlay(context.getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        button(R.id.dialog_cancel, R.string.rate_later, null);
    }

    public void setDownloadProgress(int percent) {
        // Replaces the message with the downloading text containing the percent, for example 42.
        message.setText(getContext().getString(R.string.update_downloading, percent));
    }

    public void setUpdateManager(UpdateChecker checker) {
        this.updateChecker = checker;
    }
}
