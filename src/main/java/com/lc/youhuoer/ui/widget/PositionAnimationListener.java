/*
 * Listener for the position list's animation: it makes the sender's position container visible
 * when the animation starts, so the animated content is on screen from its first frame.
 */
package com.lc.youhuoer.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * 职位列表淡入时显示.
 */
class PositionAnimationListener implements Animation.AnimationListener {
	final InterviewSender sender;

	PositionAnimationListener(InterviewSender sender) {
		this.sender = sender;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		sender.positionContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
