/*
 * Pages sent interview records through sendLoader with task 1, kept apart from received records on
 * task 0.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 我发出的面试记录的下一页.
 */
class SendInterviewLoadMoreListener extends PageLoadMoreListener {

	SendInterviewLoadMoreListener(MyInterviewRecordFragment fragment) {
		super(fragment, fragment.sendLoader, 1);
	}
}
