/*
 * On confirmation, finishes the job form fragment without saving its edits.
 */
package com.lc.youhuoer.ui.fragment;

import com.dialog.ConfirmDialog;

/**
 * 放弃职位表单的修改并离开.
 */
class ConfirmGiveUpListener implements ConfirmDialog.OnChoiceListener {
	final JobFormFragment fragment;

	ConfirmGiveUpListener(JobFormFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		fragment.finish();
	}
}
