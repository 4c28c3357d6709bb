/*
 * Base for the app's dialogs. The constructor loads the shared layout, sets the title and keeps
 * the message view. Subclasses then call button once for each action they offer. Buttons that are
 * never passed to button keep their layout visibility.
 */
package com.bramerix.clean.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mera.eomqi.supercleaner.R;

/**
 * A dialog of the shared layout: a title, a message and up to three buttons. A button shows
 * only when it is given a text.
 */
abstract class BaseDialog extends Dialog {
    /**
     * Subclasses set the body text through this view, in their constructors or later.
     */
    protected final TextView message;

    BaseDialog(Context context, int titleResId) {
        super(context);
        // Must come before setContentView; the layout has its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.dialog_title)).setText(titleResId);
        message = (TextView) findViewById(R.id.dialog_message);
    }

    /** Shows the button with the text; its tap runs the action, then closes the dialog. */
    protected void button(int buttonId, int textResId, final Runnable action) {
        Button button = (Button) findViewById(buttonId);
        button.setText(textResId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the action runs, so an action that opens another
                // screen runs while this dialog is already closing. A null action only closes the
                // dialog.
                dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
    }
}
