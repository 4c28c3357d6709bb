/*
 * Third step of the charging intro: while the view is at zero scale it swaps the tip to the plug
 * icon and the second tip text, then grows the view back to full size over 400 ms after a 500 ms
 * delay and hands on to ChargeTipFadeListener. The fragment is reached through the intro listener
 * this one was built with.
 */
package com.bramerix.clean.deviceinfo;

import android.animation.Animator;

import com.mera.eomqi.supercleaner.R;

final class ChargeTipAnimationListener implements Animator.AnimatorListener {
    final ChargeIntroAnimationListener introListener;
	public ChargeTipAnimationListener(ChargeIntroAnimationListener listener) {
		this.introListener =  listener;
	}
	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		introListener.fragment.chargeTipImage.setBackgroundResource(R.drawable.plug_icon);
		introListener.fragment.chargeTipText.setText(R.string.charging_tip2);
		introListener.fragment.chargeModeView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(400).setStartDelay(500).setListener(new ChargeTipFadeListener(this)).start();

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {
		
	}

}
