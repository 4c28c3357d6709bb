/*
 * Logs a Flurry event when the user lifts a finger while the device-state scroll view is at its
 * bottom; any exception, such as a missing child, is swallowed.
 */
package com.bramerix.clean.deviceinfo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.flurry.android.FlurryAgent;

final class ScrollTouchListener implements View.OnTouchListener {

    final AboutDeviceFragment fragment;

    final ScrollView scrollView;

    ScrollTouchListener(AboutDeviceFragment aboutDeviceFragment, ScrollView scrollView) {
        this.fragment = aboutDeviceFragment;

        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                // Bottom means content height is no more than view height plus scroll offset; e.g.
                // 2000 px content, an 800 px view and scrollY 1200 give 2000 ≤ 2000, so the event
                // is logged.
                case MotionEvent.ACTION_UP: {
                    // 滚动视图滑动到了底部
                    if (scrollView.getChildAt(0).getMeasuredHeight() <= v.getHeight()
                            + v.getScrollY()) {
                        FlurryAgent.logEvent("设备信息-状态页滑动到底部");
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Returning false lets the scroll view keep handling the gesture.
        return false;
    }
}
