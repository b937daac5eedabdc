/*
 * Runs when the good and bad rating buttons finish sliding out: both leave the layout, and the
 * result button receives the chosen rating and is shown in their place.
 */
package com.lc.youhuoer.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * 好评与差评按钮滑出后, 只留下所选评价的按钮.
 */
class RatingSlideOutListener implements Animation.AnimationListener {
	final CommentSender sender;

	RatingSlideOutListener(CommentSender sender) {
		this.sender = sender;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		sender.ratingGoodButton.setVisibility(View.GONE);
		sender.ratingBadButton.setVisibility(View.GONE);
		// The rating is set before the button becomes visible, so the button never appears with a
		// stale rating.
		sender.updateRatingResult(sender.rating);
		sender.ratingResultButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
