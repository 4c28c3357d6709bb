/*
 * A permission prompt. OK asks the listener to open the system settings, and cancel only closes.
 * The message starts as the usage access text, and setText can replace it.
 */
package com.bramerix.clean.view.dialog;

import android.content.Context;

import com.mera.eomqi.supercleaner.R;

/**
 * Asks for a permission that a boost needs; OK opens the system settings for it.
 */
public class BoostDialog extends BaseDialog {

    public interface BoostDialogListener {
        void openSystemSettings();
    }

    /**
     * Read when OK is tapped, so it can be set at any time after construction. If it is not set,
     * OK just closes the dialog.
     */
    private BoostDialogListener listener;

    public BoostDialog(Context context) {
        super(context, R.string.permission_dialog_title);
        message.setText(R.string.usage_access_dialog_message);
        button(R.id.dialog_ok, R.string.open_settings, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.openSystemSettings();
                }
            }
        });
        button(R.id.dialog_cancel, R.string.bt_dialog_cancel, null);
    }

    public void setText(String text) {
        message.setText(text);
    }

    public void setListener(BoostDialogListener listener) {
        this.listener = listener;
    }
}
