/*
 * Declares the two hooks the pager screen calls on every page. A page with nothing to do for them
 * must still override both, with empty bodies.
 */
package com.bramerix.clean.deviceinfo;

import android.support.v4.app.Fragment;

/**
 * A page of a pager screen. The screen tells the page when it becomes the current one
 * (addTouchViews) and when it stops being it (removeTouchViews).
 */
public abstract class BaseFragment extends Fragment {

    public abstract void addTouchViews();

    public abstract void removeTouchViews();
}
