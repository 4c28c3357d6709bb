/*
 * Sets centred white text and makes the view clickable in code.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text used as a button: centred, white, clickable.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        // Clickable even before a listener is set, so it takes touches and shows pressed states.
        setClickable(true);
    }
}
