/*
 * Counts the characters typed into the job form's other-conditions field against
 * JobFormFragment.MAX_LIMIT, shown in otherConditionLimit.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 职位表单上其他要求已输入的字数.
 */
class OtherConditionWatcher extends CharCountWatcher {

	OtherConditionWatcher(JobFormFragment fragment) {
		super(fragment.otherConditionLimit, JobFormFragment.MAX_LIMIT);
	}
}
