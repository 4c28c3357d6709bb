/*
 * Builds a state-list background of rounded 4dp shapes from the theme colour. Disabled is grey,
 * pressed is a darker theme colour, and all other states use the theme colour; the text is white.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.bramerix.util.theme.ThemeHelper;

/**
 * A button with round corners in the theme colour: darker while pressed, grey when disabled.
 */
public class ButtonFillet extends Button {

    public ButtonFillet(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = ThemeHelper.getThemeColor(context);
        StateListDrawable states = new StateListDrawable();
        // A state list uses the first entry that matches, so disabled comes before pressed and the
        // empty catch-all goes last.
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(0xFFBDBDBD));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(darker(color)));
        states.addState(new int[0], shape(color));
        setBackgroundDrawable(states);
        setTextColor(0xFFFFFFFF);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return drawable;
    }

    private static int darker(int color) {
        // Halves each RGB channel and keeps alpha; the mask drops bits shifted in from the channel
        // above. Example: 0xFF4080C0 becomes 0xFF204060.
        return (color & 0xFF000000) | ((color >> 1) & 0x7F7F7F);
    }
}
