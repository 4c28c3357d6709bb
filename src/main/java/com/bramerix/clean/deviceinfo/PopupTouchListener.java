package com.bramerix.clean.deviceinfo;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning false leaves touches to the popup's normal handling.
 */
final class PopupTouchListener implements View.OnTouchListener{
	final QuickChargeFragment instance;

	public PopupTouchListener(QuickChargeFragment context) {
		this.instance = context;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
	
}
