/*
 * Measures at full content height, like the scroll-friendly lists. It reports a lifted finger that
 * is over no cell, whether in a gap between cells or below the last one, to a TouchBlankListener.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that shows all its cells, and tells when a touch lands between or after them.
 */
public class MyGridView extends GridView {

    public interface TouchBlankListener {
        void onTouchBlank(MotionEvent event);
    }

    private TouchBlankListener touchBlankListener;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(TouchBlankListener listener) {
        this.touchBlankListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a measure spec can hold makes the grid take the total
        // height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires only on ACTION_UP; pointToPosition returns INVALID_POSITION where no cell lies
        // under the point.
        if (touchBlankListener != null && event.getAction() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            touchBlankListener.onTouchBlank(event);
        }
        // The event always reaches the grid too, so item clicks and scrolling keep working.
        return super.onTouchEvent(event);
    }
}
