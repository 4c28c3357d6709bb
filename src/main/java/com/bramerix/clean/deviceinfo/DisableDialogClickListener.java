/*
 * Handles a tap on the enable/disable label of the smart-lock popup by opening a SmartLockDialog
 * and closing the popup. The flag captured when the popup was built decides which dialog button
 * changes anything: OK turns the "boost_charging" preference on only when it was off, Disable
 * turns it off only when it was on. Either change also marks the smart-lock setting as clicked,
 * and Disable also closes the smart-lock event.
 */
package com.bramerix.clean.deviceinfo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.view.dialog.SmartLockDialog;
import com.bramerix.util.SmartLockEvents;
import com.bramerix.util.SmartLockSettings;

final class DisableDialogClickListener implements View.OnClickListener{
	/**
	 * The "boost_charging" value read when the popup was shown, not re-read at click time.
	 */
	private final boolean smartLockEnabled;
	final PopupWindow popupWindow;
	final QuickChargeFragment fragment;

	public DisableDialogClickListener(QuickChargeFragment fragment,
			boolean smartLockEnabled, PopupWindow popupWindow) {
		this.fragment = fragment;
		this.smartLockEnabled = smartLockEnabled;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View arg0) {
		// Nothing happens when the fragment has no activity or the activity is finishing, since
		// the dialog needs a live activity.
		if (fragment.getActivity()!=null&&!fragment.getActivity().isFinishing()){
		SmartLockDialog smartLockDialog = new SmartLockDialog(fragment.getActivity());
		SmartLockDialog.SmartLockDialogListener listener = new SmartLockDialog.SmartLockDialogListener() {
			
			@Override
			public void onOk() {
				if(!smartLockEnabled)
				{
					{
						final SharedPreferences globalSettingPreference = ApplicationEx.getInstance().getGlobalSettingPreference();
						// Here !smartLockEnabled is true, so this stores true; commit writes
						// synchronously before the listener returns.
						globalSettingPreference.edit().putBoolean("boost_charging", !smartLockEnabled).commit();
						SmartLockSettings.setClickSmartLockSettings(ApplicationEx.getInstance(), true);
					}
		
				}
			}
			
			@Override
			public void onDisable() {
				if(smartLockEnabled)
				{
					{
						final SharedPreferences globalSettingPreference = ApplicationEx.getInstance().getGlobalSettingPreference();
						// Here !smartLockEnabled is false, so this stores false.
						globalSettingPreference.edit().putBoolean("boost_charging", !smartLockEnabled).commit();
			        	SmartLockSettings.setClickSmartLockSettings(ApplicationEx.getInstance(), true);
						// A failure while closing the event is ignored; the preference has already
						// been written by then.
						try{
							SmartLockEvents.closeSmartLockEvent(fragment.getActivity(),1);
						}catch(Exception ex){
							
						}
					}
				}
				
			}
		};
		
		smartLockDialog.setCanceledOnTouchOutside(true);
        smartLockDialog.setListener(listener);
	    smartLockDialog.show();		
	    popupWindow.dismiss();
		}
	}
	
}
