/*
 * Opens a small popup below the tapped icon offering to enable or disable smart lock. The label is
 * chosen from the current "boost_charging" preference, which counts as false when unset, and
 * tapping the label hands that same value and the popup to DisableDialogClickListener, so the
 * dialog acts on the state the user saw.
 */
package com.bramerix.clean.deviceinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;

final class DisableSmartLockClickListener implements View.OnClickListener{
	final QuickChargeFragment fragment;
	
	public DisableSmartLockClickListener(QuickChargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View anchor) {
		// Every step sits in one try block; any exception, such as the fragment having no
		// activity, means no popup appears and nothing is reported.
		try {
			LayoutInflater inflater =
					LayoutInflater.from(fragment.getActivity().getApplicationContext());
			View disableSmartLockView = inflater.inflate(R.layout.layout_disable_smartlock, null);
			// The final true makes the popup focusable, so it takes input while open.
			PopupWindow popupWindow = new PopupWindow(disableSmartLockView, ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT,true);
			
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// The interceptor returns false, so touches still reach the popup's normal handling.
			popupWindow.setTouchInterceptor(new PopupTouchListener(fragment));
			TextView disableText = (TextView)disableSmartLockView.findViewById(R.id.txt_disable);
			boolean smartLockEnabled = ApplicationEx.getInstance().getGlobalSettingPreference().getBoolean(
					"boost_charging", false);
			if(smartLockEnabled)
			{
				disableText.setText(fragment.getResources().getString(R.string.disable));
			}
			else
				disableText.setText(fragment.getResources().getString(R.string.enable));
			disableText.setOnClickListener(new DisableDialogClickListener(fragment,smartLockEnabled,popupWindow));
				popupWindow.setBackgroundDrawable(new BitmapDrawable(fragment.getResources(), (Bitmap) null));
				// Placed 10 px left of and 10 px below the anchor's bottom-left corner.
				popupWindow.showAsDropDown(anchor, -10, 10);
			
		} catch (Exception ignored) {
		}
	}
	
}
