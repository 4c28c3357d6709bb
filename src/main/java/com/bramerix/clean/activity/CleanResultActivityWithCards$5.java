package com.bramerix.clean.activity;

import android.animation.ValueAnimator;

final class CleanResultActivityWithCards$5 implements ValueAnimator.AnimatorUpdateListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$5(CleanResultActivityWithCards owner) {
        activity = owner;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        activity.rotationView.setRotation(value);
        // Alpha follows the rotation angle: 0 gives transparent, 45 gives opaque, and 30 gives
        // about 0.67.
        activity.rotationView.setAlpha((float)value / 45f);
    }
}
