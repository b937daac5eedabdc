/*
 * Confirm-dialog listener for the interview form. When the user confirms, it starts the fragment's
 * submit task with status 1 as its only parameter; a cancel does nothing.
 */
package com.lc.youhuoer.ui.fragment;

import com.dialog.ConfirmDialog;

/**
 * 确认接受面试: 以状态 1 (接受) 提交.
 */
class AcceptConfirmListener implements ConfirmDialog.ConfirmListener {
	final InterviewFormFragment fragment;

	AcceptConfirmListener(InterviewFormFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDialogResult(boolean confirmed) {
		if (confirmed) {
			fragment.startTask(InterviewFormFragment.TASK_SUBMIT, 1);
		}
	}
}
