package com.bramerix.clean.activity;

import android.animation.Animator;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.bramerix.util.SmartLockPrefs;

//ResultView移出
final class CleanResultActivityWithCards$8 implements Animator.AnimatorListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$8(CleanResultActivityWithCards owner) {
        activity = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Hidden at start and again at end, so resultView is gone for the whole slide.
        activity.resultView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.resultView.setVisibility(View.GONE);
        // access$4000 runs only when the share card is not already visible. Otherwise the shown
        // share card is left as it is.
        if (activity.shareLayout.getVisibility() != View.VISIBLE) {
            CleanResultActivityWithCards.access$4000(activity);
        } else {
            activity.shareLayout.setVisibility(View.VISIBLE);
        }
        // The card-shown event is logged only while the activity is not finishing and the smart
        // lock status value is false.
        if(!activity.isFinishing()
                && !SmartLockPrefs.getSmartLockStatusValue()){
            FlurryAgent.logEvent("结果页-SmartLock卡片展示");
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
