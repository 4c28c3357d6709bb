package com.bramerix.clean.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mera.eomqi.supercleaner.R;

/**
 * Second stage of the result animation. rotationView shows when the outer animator starts. When it
 * ends, twinkleView pulses in scale from 0 to 1 and back to 0 over 1000 ms while also rotating.
 */
final class CleanResultActivityWithCards$6 implements Animator.AnimatorListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$6(CleanResultActivityWithCards owner) {
        activity = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.rotationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.twinkleView.setVisibility(View.VISIBLE);
        // Three keyframes place the peak of 1 in the middle. With the default symmetric
        // interpolator that is about 500 ms in.
        ValueAnimator scaleValAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        scaleValAnimator.setDuration(1000);
        scaleValAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                activity.twinkleView.setScaleX(value);
                activity.twinkleView.setScaleY(value);
            }
        });
        scaleValAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The rotation is a separate view animation started with the pulse. Its length
                // comes from the resource, not from this animator's 1000 ms.
                Animation rotationanimation = AnimationUtils
                        .loadAnimation(activity, R.anim.rotate_anim2);
                activity.twinkleView.startAnimation(rotationanimation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activity.twinkleView.setVisibility(View.GONE);
                CleanResultActivityWithCards.access$3600(activity);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleValAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
