/*
 * Draws a faint full ring as a track and a white arc on top of it. setProgress stores the value
 * and asks for a redraw, and onDraw turns that value into the arc's sweep.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to progress percent.
 */
public class PowerBoostProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public PowerBoostProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use a 4dp stroke, turned into pixels with the screen density.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x33FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setColor(0xFFFFFFFF);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset on every side, so the stroked ring stays inside the view's
        // bounds.
        float inset = arc.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, track);
        // Progress is clamped to 0–100, then scaled to degrees starting at -90 (the top). 25 gives
        // a 90-degree quarter, 150 gives a full ring and -5 draws nothing.
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(100, progress)) / 100, false, arc);
    }
}
