/*
 * Shows a long toast saying smart lock is enabled, using the string resources of the given
 * context.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.widget.Toast;

import com.mera.eomqi.supercleaner.R;

/**
 * The toast that says smart charging (the charging lock screen) is on.
 */
public class ToastHelper {

    public static void showToast(Context context) {
        Toast.makeText(context, R.string.smart_lock_enabled_toast, Toast.LENGTH_LONG).show();
    }
}
