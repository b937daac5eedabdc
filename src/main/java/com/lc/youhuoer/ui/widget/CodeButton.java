/*
 * Verification-code button that, once started, disables itself and counts down from 60 seconds. It
 * stores the start time in the "codechecker" preferences under the type key, so a recreated button
 * can pick the countdown up again. setType must come before startCountdown, which throws on an
 * empty type, and setType itself restores any countdown still running for that type.
 */
package com.lc.youhuoer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.lc.youhuoer.R;

/**
 * 验证码用按钮
 */
public class CodeButton extends Button {
	
	private static final int COUNTDOWN_SECONDS = 60;
	private String verifyType;
	int secondsLeft;

	public CodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CodeButton(Context context) {
		super(context);
	}
	
	public void setType(String type) {
		this.verifyType = type;
		restoreCountdown();
	}
	
	public void startCountdown() {
		if(TextUtils.isEmpty(verifyType)) {
			throw new IllegalArgumentException("type should not be null");
		}
		
		// 启动倒计时
		removeCallbacks(tickRunnable);
		setEnabled(false);
		secondsLeft = COUNTDOWN_SECONDS;
		setText(getResources().getString(R.string.verify_code_wait, secondsLeft));
		postDelayed(tickRunnable, 1000);
		// 保存获取时间
		long now = System.currentTimeMillis();
		// The commit writes synchronously, so a restore right afterwards already sees this time.
		getContext().getSharedPreferences("codechecker", Context.MODE_PRIVATE).edit().putLong(verifyType, now).commit();
	}
	
	public void stopCountdown() {
		// 停止倒计时
		setText(R.string.verify_code_get);
		removeCallbacks(tickRunnable);
		setEnabled(true);
	}
	
	Runnable tickRunnable = new CountdownRunnable(this);

	private void restoreCountdown() {
		long preSendTime = getContext().getSharedPreferences("codechecker", Context.MODE_PRIVATE).getLong(verifyType, -1);
		// With no stored time the default -1 makes the remainder strongly negative, and the normal
		// label is shown. A send 45 s ago gives 60 - 45 = 15 seconds left. A stored time in the
		// future gives more than 60 and is ignored.
		long secondsSince = (System.currentTimeMillis() - preSendTime) / 1000;
		long secondLeft = COUNTDOWN_SECONDS - secondsSince;
		if(secondLeft > 0 && secondLeft <= COUNTDOWN_SECONDS) {
			secondsLeft = (int) secondLeft;
			removeCallbacks(tickRunnable);
			setEnabled(false);
			setText(getResources().getString(R.string.verify_code_wait, secondsLeft));
			postDelayed(tickRunnable, 1000);
		} else {
			setText(R.string.verify_code_get);
		}
		
	}
}
