package com.bramerix.clean.activity;

import android.animation.Animator;
import android.view.View;

/**
 * Reveals shareLayout in two steps: it turns visible when the outer animation starts, and scales
 * up only after that animation ends.
 */
final class CleanResultActivityWithCards$10 implements Animator.AnimatorListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$10(CleanResultActivityWithCards owner) {
        activity = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.shareLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // scaleX and scaleY set absolute targets, so the layout moves from its current scale to 1
        // over 1000 ms. The attached listener reacts to nothing.
        activity.shareLayout.animate().scaleX(1f).scaleY(1f)
                .setDuration(1000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
