/*
 * Uses the same title and message as the smart charge prompt, but its second button disables the
 * lock. Each button closes the dialog and then calls onOk or onDisable.
 */
package com.bramerix.clean.view.dialog;

import android.content.Context;

import com.mera.eomqi.supercleaner.R;

/**
 * Offers to turn the smart (charging) lock on or off.
 */
public class SmartLockDialog extends BaseDialog {

    public interface SmartLockDialogListener {
        void onOk();

        void onDisable();
    }

    /**
     * Read when a button is tapped; if none is set, both buttons only close the dialog.
     */
    private SmartLockDialogListener listener;

    public SmartLockDialog(Context context) {
        super(context, R.string.dialog_smart_charge_title);
        message.setText(R.string.dialog_smart_charge_tips);
        button(R.id.dialog_ok, R.string.enable, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        // The cancel button's slot is reused with the disable text, so it reports onDisable rather
        // than a plain cancel.
        button(R.id.dialog_cancel, R.string.disable, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisable();
                }
            }
        });
    }

    public void setListener(SmartLockDialogListener listener) {
        this.listener = listener;
    }
}
