/*
 * Selects the sent-interview view of the record fragment by passing true to the shared listener.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 切到我发出的面试记录.
 */
class SendInterviewCheckedListener extends InterviewCheckedListener {

	SendInterviewCheckedListener(MyInterviewRecordFragment fragment) {
		super(fragment, true);
	}
}
