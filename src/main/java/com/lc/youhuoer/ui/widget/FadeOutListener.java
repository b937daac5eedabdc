/*
 * When the rating-result button's fade-out ends, this listener puts the sender's current rating on
 * that button and then clears the button's animation.
 */
package com.lc.youhuoer.ui.widget;

import android.view.animation.Animation;

/**
 * 评价按钮淡出后显示改过的评价.
 */
class FadeOutListener implements Animation.AnimationListener {
	final CommentSender sender;

	FadeOutListener(CommentSender sender) {
		this.sender = sender;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		sender.updateRatingResult(sender.rating);
		sender.ratingResultButton.clearAnimation();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
