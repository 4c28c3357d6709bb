/*
 * Builds a four-row key pad of buttons and keeps the typed digits in its own buffer. Every key
 * press goes through one click and one long-click handler, which read the key's tag, update the
 * buffer and then report to the listener. The key list and the buffer are shared by the handlers
 * and the public setters. Because setSwitchButtons rebuilds every button afresh, the background
 * and text colour setters act only on the buttons present when they are called, so they belong
 * after it.
 */
package com.bramerix.clean.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The number lock's key pad: 1 to 9, then back, 0 and OK (back and OK change places when
 * switched). Once the entry holds MAX_LENGTH digits the number keys stop until they are enabled
 * again.
 */
public class PasswordView extends LinearLayout {

    public interface OnPasswordListener {
        void onStart();

        void onBackButton();

        void onNumberButton(String passwordString);

        void onOkButton();

        void onBackButtonLong();

        void onOkButtonLong();
    }

    /**
     * Reaching this many digits disables the number keys; back and OK keep working.
     */
    private static final int MAX_LENGTH = 8;
    private static final String BACK = "\u232B";
    private static final String OK = "OK";

    private final List<Button> keys = new ArrayList<Button>();
    private final StringBuilder password = new StringBuilder();
    private OnPasswordListener listener;
    private boolean tactileFeedback;
    private boolean switchButtons;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        buildKeys();
    }

    private void buildKeys() {
        // Removing the old rows and emptying the key list first lets a rebuild, after switching,
        // replace the pad instead of adding a second one.
        removeAllViews();
        keys.clear();
        // Only the tenth and twelfth labels move when switched. The pad is always 1 to 9, then one
        // action key, 0, then the other action key.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                switchButtons ? OK : BACK, "0", switchButtons ? BACK : OK};
        LinearLayout row = null;
        for (int i = 0; i < labels.length; i++) {
            // A new row starts at every third label, so the twelve labels make four rows of three.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER);
                addView(row);
            }
            Button key = new Button(getContext());
            key.setText(labels[i]);
            // The handlers identify a key by this tag, which holds the same label as the text.
            key.setTag(labels[i]);
            key.setOnClickListener(click);
            key.setOnLongClickListener(longClick);
            // Each key is a square 72 density-independent pixels wide. At a density of 2.0 that is
            // 144 pixels.
            int size = (int) (72 * getResources().getDisplayMetrics().density);
            row.addView(key, new LayoutParams(size, size));
            keys.add(key);
        }
    }

    private final OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Haptic feedback happens even when no listener is set.
            if (tactileFeedback) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            String label = (String) v.getTag();
            // Without a listener a click changes nothing, so the buffer only grows while someone
            // is listening.
            if (listener == null) {
                return;
            }
            if (BACK.equals(label)) {
                // Back on an empty entry still re-enables the numbers and still tells the
                // listener.
                if (password.length() > 0) {
                    password.deleteCharAt(password.length() - 1);
                }
                // After a deletion the entry is below the maximum, so the number keys that were
                // disabled at eight digits come back.
                setButtonsEnabled();
                listener.onBackButton();
            } else if (OK.equals(label)) {
                listener.onOkButton();
            } else {
                // onStart fires only for a digit typed into an empty entry, before that digit is
                // appended.
                if (password.length() == 0) {
                    listener.onStart();
                }
                password.append(label);
                // The eighth digit is still appended and reported; only the following presses are
                // stopped by disabling the keys.
                if (password.length() >= MAX_LENGTH) {
                    enableNumbers(false);
                }
                listener.onNumberButton(password.toString());
            }
        }
    };

    private final OnLongClickListener longClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String label = (String) v.getTag();
            if (BACK.equals(label)) {
                // A long press on back empties the entry even when no listener is set, and the
                // press is consumed either way.
                clearPassword();
                if (listener != null) {
                    listener.onBackButtonLong();
                }
                return true;
            }
            if (OK.equals(label) && listener != null) {
                listener.onOkButtonLong();
                return true;
            }
            // Long presses on digits, and on OK with no listener, are not consumed, so the normal
            // click follows.
            return false;
        }
    };

    public void setListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    public void setButtonBackgrounds(int drawableResId) {
        for (Button key : keys) {
            key.setBackgroundResource(drawableResId);
        }
    }

    public void setButtonTextColors(int colorResId) {
        for (Button key : keys) {
            // The colour resource is looked up once per key.
            key.setTextColor(getResources().getColorStateList(colorResId));
        }
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setSwitchButtons(boolean switched) {
        if (switched != switchButtons) {
            switchButtons = switched;
            buildKeys();
        }
    }

    public void clearPassword() {
        password.setLength(0);
        setButtonsEnabled();
    }

    public String getPassword() {
        return password.toString();
    }

    public void setPassword(String text) {
        password.setLength(0);
        password.append(text);
        // Number keys are enabled only while the new text is shorter than the maximum. An
        // eight-character text disables them.
        enableNumbers(password.length() < MAX_LENGTH);
    }

    /** Lets every key take input again. */
    public void setButtonsEnabled() {
        enableNumbers(true);
    }

    private void enableNumbers(boolean enabled) {
        for (Button key : keys) {
            String label = (String) key.getTag();
            // Back and OK are never disabled by this method, so the entry can always be shortened
            // or submitted.
            if (!BACK.equals(label) && !OK.equals(label)) {
                key.setEnabled(enabled);
            }
        }
    }
}
