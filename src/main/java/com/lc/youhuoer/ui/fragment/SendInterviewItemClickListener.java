/*
 * Opens sent interview records; the shared item listener is given true.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 打开我发出的一条面试记录.
 */
class SendInterviewItemClickListener extends InterviewItemClickListener {

	SendInterviewItemClickListener(MyInterviewRecordFragment fragment) {
		super(fragment, true);
	}
}
