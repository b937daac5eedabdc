/*
 * Hands the invite code typed into the input dialog to the fragment's validation task as its only
 * parameter.
 */
package com.lc.youhuoer.ui.fragment;

import com.dialog.DialogUtils;

/**
 * 输入的邀请码交给服务器验证.
 */
class ValidateCodeDialogListener implements DialogUtils.InputListener {
	final MyInviteCodeFragment fragment;

	ValidateCodeDialogListener(MyInviteCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onInput(String code) {
		fragment.startTask(MyInviteCodeFragment.REQUEST_INVITE_CODE_VALIDATE, code);
	}
}
