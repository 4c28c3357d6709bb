/*
 * Passes every scroll change to one listener. Both the new and the old y are capped at an optional
 * end, so listeners never see movement past it.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.bramerix.clean.model.listener.ScrollViewListener;

/**
 * A scroll view that tells its listener each scroll. Positions past the end set with setEndY
 * are reported as that end, so an effect tied to the scroll stops there.
 */
public class MyScrollView extends ScrollView {
    private ScrollViewListener listener;
    /**
     * -1 means there is no end; any value of 0 or more caps the y values that are reported.
     */
    private int endY = -1;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            // With endY 400, a scroll from 380 to 520 is reported as 380 to 400, and a later
            // scroll from 520 to 600 is reported as 400 to 400.
            int end = endY >= 0 ? endY : Integer.MAX_VALUE;
            listener.onScrollChanged(this, x, Math.min(y, end), oldX, Math.min(oldY, end));
        }
    }
}
