/*
 * Fourth step of the charging intro: once the view is back at full size, it fades the view to
 * transparent over 1000 ms and passes control to ChargeTipEndListener.
 */
package com.bramerix.clean.deviceinfo;

import android.animation.Animator;

final class ChargeTipFadeListener implements Animator.AnimatorListener {
	final ChargeTipAnimationListener tipListener;
	
	public ChargeTipFadeListener(ChargeTipAnimationListener listener) {
		this.tipListener = listener;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// The fragment is reached through the chain of listeners each step was built from.
		tipListener.introListener.fragment.chargeTipView.animate().alpha(0f).setDuration(1000).setListener(new ChargeTipEndListener(this)).start();

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {
	}
	
}
