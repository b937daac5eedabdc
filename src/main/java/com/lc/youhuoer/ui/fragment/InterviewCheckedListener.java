/*
 * Two instances serve the sent and received tabs of the interview record screen. When a tab's
 * button is checked, its container is shown and the other one hidden. If that tab's adapter has no
 * data yet, its loader is reset and its task is started, task 1 for sent and task 0 for received.
 */
package com.lc.youhuoer.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;

import com.lc.youhuoer.content.paging.CachePolicy;

/**
 * 面试记录的一个标签选中: 显示它的列表, 隐藏另一个; 第一次显示时加载.
 */
class InterviewCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MyInterviewRecordFragment fragment;
	final boolean send;

	InterviewCheckedListener(MyInterviewRecordFragment fragment, boolean send) {
		this.fragment = fragment;
		this.send = send;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other button also fires this listener; only the newly checked button
		// acts.
		if (!isChecked) {
			return;
		}
		(send ? fragment.sendContainer : fragment.receiveContainer).setVisibility(View.VISIBLE);
		(send ? fragment.receiveContainer : fragment.sendContainer).setVisibility(View.GONE);
		MyInterviewRecordFragment.InterviewRecordAdapter adapter = send ? fragment.sendAdapter : fragment.receiveAdapter;
		// A tab that already holds data keeps it, so switching back and forth does not reload.
		if (!adapter.hasData()) {
			CachePolicy loader = send ? fragment.sendLoader : fragment.receiveLoader;
			// Reset before starting, so the task begins from the loader's initial state.
			loader.reset();
			fragment.startTask(send ? 1 : 0);
		}
	}
}
