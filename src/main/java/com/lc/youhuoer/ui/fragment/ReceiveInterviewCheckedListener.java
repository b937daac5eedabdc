/*
 * Selects the received-interview view of the record fragment by passing false to the shared
 * listener.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 切到我收到的面试记录.
 */
class ReceiveInterviewCheckedListener extends InterviewCheckedListener {

	ReceiveInterviewCheckedListener(MyInterviewRecordFragment fragment) {
		super(fragment, false);
	}
}
