package com.bramerix.clean.activity;

import android.view.View;
import android.view.animation.Animation;

import com.bramerix.clean.view.ToastHelper;
import com.bramerix.util.SmartLockSettings;

final class CleanResultActivityWithCards$13 implements Animation.AnimationListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$13(CleanResultActivityWithCards owner) {
        activity = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The card is hidden only when its animation ends. Both flags are then stored as true
        // before the toast shows.
        activity.boostChargeLayout.setVisibility(View.GONE);
        SmartLockSettings.setClickSmartLockSettings(activity.app, true);
        // commit() writes synchronously and returns a success flag, which is ignored here.
        activity.app.getGlobalSettingPreference().edit().putBoolean("boost_charging", true).commit();
        ToastHelper.showToast(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
