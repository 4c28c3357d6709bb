/*
 * Shows one app's name, version, size and last update date, with uninstall, backup and cancel
 * buttons. Uninstall asks for a leftover scan first, then reuses UninstallConfirmDialog's listener
 * with a one-element list. Backup goes to this dialog's own optional listener.
 */
package com.bramerix.clean.view.dialog;

import android.content.Context;

import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.model.callback.ScanCacheCallback;
import com.bramerix.util.DateStringUtil;
import com.bramerix.util.SizeFormatter;
import com.mera.eomqi.supercleaner.R;

import java.util.Collections;

/**
 * One app's details (version, size, last update), with backup and uninstall.
 */
public class UninstallDialog extends BaseDialog {

    public interface BackupListener {
        void onBackupApp(AppInfo appInfo);
    }

    private BackupListener listener;

    public UninstallDialog(Context context, final AppInfo app,
                           final UninstallConfirmDialog.UninstallListener uninstallListener,
                           final ScanCacheCallback cacheCallback) {
        super(context, R.string.app_uninstall);
        // The size goes through SizeFormatter, and the date is formatted as yyyy-MM-dd in the
        // default locale.
        message.setText(context.getString(R.string.uninstall_app_details, app.getName(),
                app.getCurrentVerName(), SizeFormatter.formatSizewithUnit(app.getSize()),
                DateStringUtil.getTimeString(app.getLastUpdateTime(), "yyyy-MM-dd")));
        button(R.id.dialog_ok, R.string.uninstall, new Runnable() {
            @Override
            public void run() {
                // Both uninstall callbacks come from the constructor and must be non-null when
                // Uninstall is tapped.
                cacheCallback.scanUnistallCache(true);
                // Wraps the single app in a one-element list to fit the list-based listener.
                uninstallListener.onInstallApps(Collections.singletonList(app));
            }
        });
        button(R.id.dialog_neutral, R.string.backup, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBackupApp(app);
                }
            }
        });
        button(R.id.dialog_cancel, R.string.bt_dialog_cancel, null);
    }

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }
}
