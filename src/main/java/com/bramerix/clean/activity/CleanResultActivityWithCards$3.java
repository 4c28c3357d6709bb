package com.bramerix.clean.activity;

import android.animation.ValueAnimator;

//Scanningview上移
final class CleanResultActivityWithCards$3 implements ValueAnimator.AnimatorUpdateListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$3(CleanResultActivityWithCards owner) {
        activity = owner;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must emit Integer values; a float animator would throw ClassCastException
        // at this cast.
        int value = (Integer) animation.getAnimatedValue();
        activity.flickerView.setTranslationY(value);
    }
}
