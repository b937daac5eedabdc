/*
 * Sets saveOnShare on the poster fragment after any edit to the watched text. The other two
 * callbacks do nothing, so only a completed change counts.
 */
package com.lc.youhuoer.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 改过的分享标题或内容在分享时保存.
 */
class ShareTextWatcher implements TextWatcher {
	final MyMicroPosterFragment fragment;

	ShareTextWatcher(MyMicroPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.saveOnShare = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
