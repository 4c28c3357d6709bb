/*
 * A text view whose shown text is replaced, through a transformation method, by one mark per
 * entered character plus an empty mark for each place still short of the expected PIN length. The
 * real text stays untouched, and setting the length re-sets the text so the marks are drawn again.
 */
package com.bramerix.clean.locker.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the entered PIN as filled dots, then an empty dot for each digit still to come.
 */
public class PasswordDotText extends TextView {
    private int passwordLength;

    public PasswordDotText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, View view) {
                StringBuilder dots = new StringBuilder();
                int entered = source.length();
                // The loop runs to the larger of the entered count and the expected length. For 3
                // entered and a length of 6 it gives 3 filled and 3 empty marks. For 9 entered and
                // a length of 6 it gives 9 filled marks.
                for (int i = 0; i < Math.max(entered, passwordLength); i++) {
                    dots.append(i < entered ? '\u25CF' : '\u25CB').append(' ');
                }
                // Each mark is followed by a space, and trimming drops the last one.
                return dots.toString().trim();
            }

            @Override
            public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                                       int direction, Rect previouslyFocusedRect) {
            }
        });
    }

    public void setPasswordLength(int length) {
        passwordLength = length;
        // Setting the same text again runs the transformation with the new length. Without it the
        // marks would keep the old count until the next key press.
        setText(getText());
    }
}
