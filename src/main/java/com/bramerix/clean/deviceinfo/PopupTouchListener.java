/*
 * Touch interceptor for the smart-lock popup; returning false consumes nothing, so every touch
 * goes on to the popup's normal handling.
 */
package com.bramerix.clean.deviceinfo;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener{
	final QuickChargeFragment fragment;

	public PopupTouchListener(QuickChargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
}
