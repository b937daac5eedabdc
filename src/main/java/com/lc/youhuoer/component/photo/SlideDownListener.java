/*
 * Hides the selector activity's albumContainer by setting it GONE once the slide-down animation
 * ends; the start and repeat events are ignored.
 */
package com.lc.youhuoer.component.photo;

import android.view.View;
import android.view.animation.Animation;

/**
 * 相册列表滑下后隐藏.
 */
class SlideDownListener implements Animation.AnimationListener {
	final PhotoSelectorActivity activity;

	SlideDownListener(PhotoSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.albumContainer.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
