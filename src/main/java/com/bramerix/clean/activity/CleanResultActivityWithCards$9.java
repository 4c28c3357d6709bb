package com.bramerix.clean.activity;

import android.animation.ValueAnimator;

final class CleanResultActivityWithCards$9 implements ValueAnimator.AnimatorUpdateListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$9(CleanResultActivityWithCards owner) {
        activity = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A zero-duration animation applies each frame's offset immediately. The int cast requires
        // the animator to emit integers.
        int progress = (int) animation.getAnimatedValue();
        activity.mainLayout.animate().translationY(progress)
                .setDuration(0).start();
    }
}
