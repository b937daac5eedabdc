/*
 * Passes invalidate, schedule and unschedule requests from a child drawable on to the owning
 * progress drawable, so the owner redraws and schedules itself in the child's place.
 */
package com.lc.youhuoer.view;

import android.graphics.drawable.Drawable;

class ProgressDrawableCallback implements Drawable.Callback {

	final CircleProgressBar.ProgressDrawable owner;

	ProgressDrawableCallback(CircleProgressBar.ProgressDrawable parent) {
		owner = parent;
	}

	@Override
	public void invalidateDrawable(Drawable d) {
		owner.invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable d, Runnable what, long when) {
		owner.scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable d, Runnable what) {
		owner.unscheduleSelf(what);
	}
}
