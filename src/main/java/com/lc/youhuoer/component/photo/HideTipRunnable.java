/*
 * Unchecks the chooseBox of the given PhotoPreviewActivity when run, reaching the field directly.
 */
package com.lc.youhuoer.component.photo;

/**
 * 超过可选数量时撤销勾选.
 */
class HideTipRunnable implements Runnable {
	final PhotoPreviewActivity activity;

	HideTipRunnable(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.chooseBox.setChecked(false);
	}
}
