/*
 * Passes the form's interviewConditionLimit and JobFormFragment.MAX_LIMIT to CharCountWatcher.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 职位表单上面试要求已输入的字数.
 */
class InterviewConditionWatcher extends CharCountWatcher {

	InterviewConditionWatcher(JobFormFragment fragment) {
		super(fragment.interviewConditionLimit, JobFormFragment.MAX_LIMIT);
	}
}
