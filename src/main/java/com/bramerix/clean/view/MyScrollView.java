package com.bramerix.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.bramerix.clean.model.listener.ScrollViewListener;

/**
 * A scroll view that tells its listener each scroll, and scrolls no further down than the end
 * set with setEndY (when set).
 */
public class MyScrollView extends ScrollView {
    private ScrollViewListener listener;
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
    public void scrollTo(int x, int y) {
        super.scrollTo(x, endY >= 0 ? Math.min(y, endY) : y);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
