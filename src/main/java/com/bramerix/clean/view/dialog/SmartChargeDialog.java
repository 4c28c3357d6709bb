/*
 * A prompt to turn on smart charging. Enable and cancel both close the dialog, then call onOk or
 * onCancel on the listener if one is set.
 */
package com.bramerix.clean.view.dialog;

import android.content.Context;

import com.mera.eomqi.supercleaner.R;

/**
 * Offers to turn on smart charging (the charging screen).
 */
public class SmartChargeDialog extends BaseDialog {

    public interface ChargeDialogListener {
        void onOk();

        void onCancel();
    }

    /**
     * Read when a button is tapped, so it may be set after construction but before the dialog is
     * shown.
     */
    private ChargeDialogListener listener;

    public SmartChargeDialog(Context context) {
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
        button(R.id.dialog_cancel, R.string.bt_dialog_cancel, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(ChargeDialogListener listener) {
        this.listener = listener;
    }
}
