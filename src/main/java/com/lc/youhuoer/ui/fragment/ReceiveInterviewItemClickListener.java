/*
 * Opens received interview records; the shared item listener is given false.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 打开我收到的一条面试记录.
 */
class ReceiveInterviewItemClickListener extends InterviewItemClickListener {

	ReceiveInterviewItemClickListener(MyInterviewRecordFragment fragment) {
		super(fragment, false);
	}
}
