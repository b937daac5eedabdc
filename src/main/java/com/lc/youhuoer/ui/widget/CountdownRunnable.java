/*
 * Drives a verification-code button's countdown: each run lowers button.secondsLeft by one, shows
 * the seconds left and reposts itself one second later until the count reaches zero.
 */
package com.lc.youhuoer.ui.widget;

import com.lc.youhuoer.R;

/**
 * 验证码按钮的倒计时: 每秒减一, 到零时停止.
 */
class CountdownRunnable implements Runnable {
	final CodeButton button;

	CountdownRunnable(CodeButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		button.secondsLeft--;
		// A count of 1 drops to 0 here, so stopCountdown runs instead of another post.
		if (button.secondsLeft > 0) {
			button.setText(button.getResources().getString(R.string.verify_code_wait, button.secondsLeft));
			button.postDelayed(this, 1000);
		} else {
			button.stopCountdown();
		}
	}
}
