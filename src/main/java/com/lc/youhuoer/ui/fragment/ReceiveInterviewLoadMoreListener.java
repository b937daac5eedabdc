/*
 * Pages received interview records through receiveLoader with task 0; sent records use task 1.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 我收到的面试记录的下一页.
 */
class ReceiveInterviewLoadMoreListener extends PageLoadMoreListener {

	ReceiveInterviewLoadMoreListener(MyInterviewRecordFragment fragment) {
		super(fragment, fragment.receiveLoader, 0);
	}
}
