/*
 * Last step of the charging intro: after the fade-out it hides the block-apps panel, shows the
 * time-left detail and clears the fragment's animating flag.
 */
package com.bramerix.clean.deviceinfo;

import android.animation.Animator;
import android.view.View;

final class ChargeTipEndListener implements Animator.AnimatorListener {
    final ChargeTipFadeListener fadeListener;
	
	public ChargeTipEndListener(ChargeTipFadeListener listener) {
		this.fadeListener = listener;
	}
	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		fadeListener.tipListener.introListener.fragment.blockAppsPanel.setVisibility(View.GONE);
		fadeListener.tipListener.introListener.fragment.timeLeftDetailView.setVisibility(View.VISIBLE);
		// Until this runs, onActivityCreated skips both of its branches, so the intro cannot start
		// a second time over itself.
		fadeListener.tipListener.introListener.fragment.animating = false;
		
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {
	}
	
}
