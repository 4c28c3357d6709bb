/*
 * A prompt for the accessibility settings. Each of its two buttons closes the dialog and then
 * calls the listener's onOK or onCancel.
 */
package com.bramerix.clean.view.dialog;

import android.content.Context;

import com.mera.eomqi.supercleaner.R;

/**
 * Asks to turn on the accessibility service that game boost needs.
 */
public class PermissionDialog extends BaseDialog {

    public interface PermissionDialogListener {
        void onOK();

        void onCancel();
    }

    /**
     * Read when a button is tapped; if none is set, both buttons only close the dialog.
     */
    private PermissionDialogListener listener;

    public PermissionDialog(Context context) {
        super(context, R.string.permission_dialog_title);
        message.setText(R.string.apps_with_accessibility_settings);
        button(R.id.dialog_ok, R.string.open_settings, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOK();
                }
            }
        });
        button(R.id.dialog_cancel, R.string.bt_dialog_cancel, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }
}
