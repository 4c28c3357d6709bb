package com.bramerix.clean.activity;

import android.view.View;

import com.bramerix.util.SmartLockEvents;

final class CleanResultActivityWithCards$12 implements View.OnClickListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$12(CleanResultActivityWithCards owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        // Any exception is swallowed. If starting the animation throws, the smart lock event below
        // is never logged.
        try{
            activity.boostChargeLayout.startAnimation(activity.smartLockAnimation);
            SmartLockEvents.openSmartLockEvent(activity,1);
        }catch (Exception e){

        }
    }
}
