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

/**
 * Opens a popup 10 px left of and 10 px below the icon, offering to toggle the "boost_charging"
 * setting. The label reads "disable" when the setting is on and "enable" when it is off.
 */
final class DisableSmartLockClickListener implements View.OnClickListener{
	final QuickChargeFragment instance;
	
	public DisableSmartLockClickListener(QuickChargeFragment instance) {
		this.instance = instance;
	}

	@Override
	public void onClick(View arg0) {
		try {
			LayoutInflater myInflater =
					LayoutInflater.from(instance.getActivity().getApplicationContext());
			View disableSmartLockView = myInflater.inflate(R.layout.layout_disable_smartlock, null);
			PopupWindow popupWindow = new PopupWindow(disableSmartLockView, ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT,true);
			
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchInterceptor(new PopupTouchListener(this.instance));
			TextView instance = (TextView)disableSmartLockView.findViewById(R.id.txt_disable);
			boolean booleanPref = ApplicationEx.getInstance().getGlobalSettingPreference().getBoolean(
					"boost_charging", false);
			if(booleanPref)
			{
				instance.setText(this.instance.getResources().getString(R.string.disable));
			}
			else
				instance.setText(this.instance.getResources().getString(R.string.enable));
			instance.setOnClickListener(new DisableDialogClickListener(this.instance,booleanPref,popupWindow));
				// A background drawable is needed for outside touches to dismiss the popup on
				// older Android versions.
				popupWindow.setBackgroundDrawable(new BitmapDrawable(this.instance.getResources(), (Bitmap) null));
				popupWindow.showAsDropDown(arg0, -10, 10);
			
		} catch (Exception ignored) {
		}
	}
	
}
