package com.bramerix.clean.activity;

import android.animation.Animator;
import android.view.View;

import com.mera.eomqi.supercleaner.R;

final class CleanResultActivityWithCards$4 implements Animator.AnimatorListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$4(CleanResultActivityWithCards owner) {
        activity = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shown at start so the first translated frame is drawn.
        activity.flickerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Description and size stay hidden until the flicker animation ends. access$3300 runs only
        // after both are shown.
        activity.viewQuery.id(R.id.current_description)
                .visibility(View.VISIBLE);
        activity.viewQuery.id(R.id.current_clean_size)
                .visibility(View.VISIBLE);
        CleanResultActivityWithCards.access$3300(activity);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
