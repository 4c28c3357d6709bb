/*
 * Draws three arcs on one oval: a faint full track, a green level arc running clockwise from the
 * top, and a 20-degree white light. A repeating animator moves the light through 0 to 360 degrees
 * every two seconds. startCharging and stopCharging own the animator, and detaching from the
 * window stops it.
 */
package com.bramerix.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The charge ring: filled to the battery level; while charging, a light runs round the ring.
 */
public class BatteryChargeProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint level = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint light = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private float lightAngle;
    private ValueAnimator animator;

    public BatteryChargeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8dp stroke, the same for all three paints.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{track, level, light}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        track.setColor(0x33FFFFFF);
        level.setColor(0xFF43A047);
        light.setColor(0xFFFFFFFF);
    }

    public boolean isStarted() {
        return animator != null && animator.isStarted();
    }

    public void startCharging() {
        // Prevents a second animator from running alongside the first.
        if (isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing gives a steady speed, and the jump from 360 back to 0 lands on the same
        // point of the ring.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lightAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopCharging() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field makes isStarted false, so the next draw leaves the light out.
            animator = null;
        }
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the ring's outer edge is not clipped at the view bounds.
        float inset = track.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, track);
        // Progress is clamped to 0..100. Example: 25 sweeps 90 degrees from -90 (twelve o'clock)
        // to 0 (three o'clock); 150 draws the full ring.
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(100, progress)) / 100f, false, level);
        if (isStarted()) {
            // The -90 offset puts angle 0 at the top, where the level arc also starts.
            canvas.drawArc(oval, lightAngle - 90, 20, false, light);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animator so it stops invalidating a view that is no longer shown.
        stopCharging();
        super.onDetachedFromWindow();
    }
}
