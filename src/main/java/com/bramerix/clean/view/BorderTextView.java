/*
 * Draws the text, then a one-pixel-per-density frame at the view's edges in the current text
 * colour.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in a thin frame of its own colour, as on an ad's action.
 */
public class BorderTextView extends TextView {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw, so the frame follows text colour state changes such as pressed
        // colours.
        border.setColor(getCurrentTextColor());
        // Inset by half the stroke so the whole line stays inside the bounds.
        float inset = border.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, border);
    }
}
