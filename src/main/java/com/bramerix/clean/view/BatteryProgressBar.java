/*
 * Draws a pill-shaped grey track and then, on top of it, a bar from the left whose width is the
 * clamped share of progress over maxProgress.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat bar filled to progress out of the maximum (100 unless set), in the progress colour.
 */
public class BatteryProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxProgress = 100;
    private int progress;

    public BatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0xFFE0E0E0);
        bar.setColor(0xFF6A5ACD);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        bar.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives both ends a full round cap.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, track);
        // Example: progress 30 with max 60 gives 0.5, half the width. Shares outside 0..1 are
        // clamped, and a max of 0 or less draws an empty bar instead of dividing by it.
        float share = maxProgress > 0 ? Math.max(0, Math.min(1, progress / maxProgress)) : 0;
        // Reuses the track's rect and only narrows its right edge.
        rect.right = getWidth() * share;
        canvas.drawRoundRect(rect, radius, radius, bar);
    }
}
