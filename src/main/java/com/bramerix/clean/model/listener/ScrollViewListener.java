/*
 * A callback that receives the scroll view and its new and old scroll positions on each change.
 */
package com.bramerix.clean.model.listener;

import com.bramerix.clean.view.MyScrollView;

/**
 * Told of each scroll of a MyScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY);
}
