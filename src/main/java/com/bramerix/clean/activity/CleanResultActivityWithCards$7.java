package com.bramerix.clean.activity;

import android.animation.ValueAnimator;
import android.view.View;

final class CleanResultActivityWithCards$7 implements ValueAnimator.AnimatorUpdateListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$7(CleanResultActivityWithCards owner) {
        activity = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Visibility is set on every frame. Each frame starts a zero-duration property animation,
        // which applies the offset at once and replaces the previous one.
        activity.adView.setVisibility(View.VISIBLE);
        int progress = (int) animation.getAnimatedValue();
        activity.adView.animate().translationY(progress)
                .setDuration(0).start();
    }
}
