/*
 * When scrolling is off, the pager neither takes touches from its children nor handles swipes
 * itself. setCurrentItem still changes pages from code.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swiping can be turned off; its pages then change only from code.
 */
public class ApkManagerViewPager extends ViewPager {
    private boolean scrollable = true;

    public ApkManagerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves the touch to the pages' own views.
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }
}
