/*
 * Second step of the charging intro: when the fade-in started in
 * QuickChargeFragment.onActivityCreated ends, the block-apps view waits 1000 ms, shrinks to zero
 * over 800 ms, and then ChargeTipAnimationListener takes over.
 */
package com.bramerix.clean.deviceinfo;

import android.animation.Animator;

final class ChargeIntroAnimationListener implements Animator.AnimatorListener {
    final QuickChargeFragment fragment;
	
	public ChargeIntroAnimationListener(QuickChargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		fragment.scaleTarget.animate().scaleX(0).scaleY(0).setDuration(800).setStartDelay(1000).setListener(new ChargeTipAnimationListener(this)).start();

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {
		
	}

}
