/*
 * Handles a tap in the position list: the tapped index becomes the street interview's selected
 * job, that job's position name goes on the job button, and the list is hidden.
 */
package com.lc.youhuoer.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选定面试的职位.
 */
class PositionItemClickListener implements AdapterView.OnItemClickListener {
	final InterviewSender sender;

	PositionItemClickListener(InterviewSender sender) {
		this.sender = sender;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		sender.streetInterview.selJobIndex = position;
		// The list's rows must line up one-to-one with streetInterview.jobs, because the row
		// position indexes that array directly.
		sender.jobPositionButton.setText(sender.streetInterview.jobs[position].jobPositionName);
		sender.positionContainer.setVisibility(View.GONE);
	}
}
