/*
 * Opens the interview form page for a tapped sent or received record, passing only its interviewId
 * in FormParams.
 */
package com.lc.youhuoer.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.component.args.FormParams;

/**
 * 打开一条面试记录的详情.
 */
class InterviewItemClickListener implements AdapterView.OnItemClickListener {
	final MyInterviewRecordFragment fragment;
	final boolean send;

	InterviewItemClickListener(MyInterviewRecordFragment fragment, boolean send) {
		this.fragment = fragment;
		this.send = send;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyInterviewRecordFragment.InterviewRecordAdapter adapter = send ? fragment.sendAdapter : fragment.receiveAdapter;
		// Positions at or beyond the adapter's count, meaning rows not backed by an item, are
		// ignored.
		if (position < adapter.getCount()) {
			FormParams params = new FormParams();
			params.interviewId = adapter.getItem(position).interviewId;
			// Unlike the home interview tab, itemId and updateItemState stay unset here, and no
			// request code is used.
			ReplaceActivity.startPage(fragment.getActivity(), "InterviewFormPage", params.toBundle());
		}
	}
}
