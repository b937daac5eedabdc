/*
 * Refreshes the label showing how many characters are left for the seeker's requirement text, on
 * every edit.
 */
package com.lc.youhuoer.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.lc.youhuoer.R;

/**
 * 求职要求还可输入的字数.
 */
class RequirementTextWatcher implements TextWatcher {
	final RegisterSeekerFragment fragment;

	RequirementTextWatcher(RegisterSeekerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The remaining count is 50 minus the current length, never below zero: 12 characters show
		// 38, and 60 characters show 0.
		fragment.requirementLimit.setText(fragment.getString(R.string.format_requirement_limit, Math.max(0, 50 - s.length())));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
