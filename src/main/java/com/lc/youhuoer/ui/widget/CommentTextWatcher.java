/*
 * Keeps a comment box's remaining-character label current: on each text change it writes how many
 * characters are left, out of sender.MAX_LENGTH, into the sender's limit view.
 */
package com.lc.youhuoer.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.lc.youhuoer.R;

/**
 * 评论还可输入的字数.
 */
class CommentTextWatcher implements TextWatcher {
	final CommentSender sender;

	CommentTextWatcher(CommentSender sender) {
		this.sender = sender;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The count is clamped at 0, so over-long text shows 0 left rather than a negative number;
		// if MAX_LENGTH were 140, 150 characters would show 0 of 140.
		sender.commentLimitView.setText(sender.getString(R.string.format_char_limit,
				Math.max(0, sender.MAX_LENGTH - s.length()), sender.MAX_LENGTH));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
