/*
 * Text watcher that rewrites a count view on every change, formatting the current length and the
 * fixed maximum with format_char_limit; the other two callbacks do nothing.
 */
package com.lc.youhuoer.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.lc.youhuoer.R;

/**
 * 输入框已输入的字数与上限, 显示在计数视图上.
 */
class CharCountWatcher implements TextWatcher {
	final TextView countView;
	final int maxLength;

	CharCountWatcher(TextView countView, int maxLength) {
		this.countView = countView;
		this.maxLength = maxLength;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Length is counted in chars, so 15 typed characters with maxLength 200 gives the
		// arguments 15 and 200. The watcher only displays the limit and does not enforce it.
		countView.setText(countView.getContext().getString(R.string.format_char_limit, s.length(), maxLength));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
