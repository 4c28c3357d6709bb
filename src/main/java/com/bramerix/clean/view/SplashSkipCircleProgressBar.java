/*
 * Animates a countdown ring. Setters choose the colours, direction, start angle, target percent
 * and duration. startCustomAnimation then moves progress from 0 to the target, and each frame
 * redraws a filled background disc with the arc on top. The direction and start angle setters do
 * not ask for a redraw, so their changes show on the next draw.
 */
package com.bramerix.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The countdown ring round "Skip": the animation draws the ring from 0 to the target progress
 * (percent) over the duration, clockwise or not, from the start angle.
 */
public class SplashSkipCircleProgressBar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean clockwise = true;
    private int startAngle = -90;
    private int targetProgress = 100;
    private long duration = 3000;
    /**
     * The percent currently drawn. Only the animator writes it, and it stays 0 until an animation
     * starts, so the ring starts empty.
     */
    private float progress;

    public SplashSkipCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setStyle(Paint.Style.STROKE);
        circle.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCircleProgressBgColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setCirclePaintColor(int color) {
        circle.setColor(color);
        invalidate();
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Sets only the animation's end value; nothing moves until startCustomAnimation runs.
     */
    public void setProgressAnim(int progress) {
        this.targetProgress = progress;
    }

    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Reads the target and duration as they are at this call, so later setter calls do not change
     * an animation that is already running.
     */
    public void startCustomAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, targetProgress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = circle.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The background disc fills the same inset oval that the arc strokes.
        canvas.drawOval(oval, background);
        // Progress 50 gives a 180-degree sweep. Counter-clockwise negates it, so the arc runs the
        // other way from startAngle.
        float sweep = 360 * progress / 100;
        canvas.drawArc(oval, startAngle, clockwise ? sweep : -sweep, false, circle);
    }
}
