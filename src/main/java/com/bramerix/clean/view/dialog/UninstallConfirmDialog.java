/*
 * Confirms removing a list of apps. OK first asks cacheListener for a leftover scan, then passes
 * the list to onInstallApps. The neutral button passes the same list to onBackupApps, and cancel
 * only closes. Both listeners are optional and are read when a button is tapped.
 */
package com.bramerix.clean.view.dialog;

import android.content.Context;

import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.model.callback.ScanCacheCallback;
import com.mera.eomqi.supercleaner.R;

import java.util.List;

/**
 * Confirms uninstalling the chosen apps, or backing them up first. After an uninstall it asks
 * for a check of what the apps left behind.
 */
public class UninstallConfirmDialog extends BaseDialog {

    public interface UninstallListener {
        void onBackupApps(List<AppInfo> apps);

        /** Uninstalls the apps. */
        void onInstallApps(List<AppInfo> apps);
    }

    private UninstallListener listener;
    /**
     * Optional; OK calls it before the uninstall listener.
     */
    private ScanCacheCallback cacheListener;

    public UninstallConfirmDialog(Context context, final List<AppInfo> selected) {
        super(context, R.string.app_uninstall);
        // The plural form and the count both come from the list size, so one app picks the
        // singular text. This same list is later passed to the listeners.
        message.setText(context.getResources().getQuantityString(R.plurals.uninstall_confirm,
                selected.size(), selected.size()));
        button(R.id.dialog_ok, R.string.uninstall, new Runnable() {
            @Override
            public void run() {
                if (cacheListener != null) {
                    // Runs before onInstallApps, so the scan is requested even when no uninstall
                    // listener is set.
                    cacheListener.scanUnistallCache(true);
                }
                if (listener != null) {
                    listener.onInstallApps(selected);
                }
            }
        });
        button(R.id.dialog_neutral, R.string.backup, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBackupApps(selected);
                }
            }
        });
        // Cancel only closes the dialog; neither listener is called.
        button(R.id.dialog_cancel, R.string.bt_dialog_cancel, null);
    }

    public void setListener(UninstallListener listener) {
        this.listener = listener;
    }

    public void setCacheListener(ScanCacheCallback cacheListener) {
        this.cacheListener = cacheListener;
    }
}
