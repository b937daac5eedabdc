/*
 * Handles a tap on a job seeker's interview button by running guards in a fixed order: login, no
 * pending request unless concurrent ones are allowed, not blocked, publisher info filled. Each
 * failing guard shows a prompt or returns early. Only when all pass does it store the position in
 * the fragment's pendingId and open the interview sender for that seeker.
 */
package com.lc.youhuoer.ui.fragment;

import android.view.View;

import com.dialog.DialogHelper;
import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.seeker.JobSeeker;
import com.lc.youhuoer.ui.adapter.JobSeekerListAdapter;
import com.lc.youhuoer.ui.widget.InterviewSender;
import com.lc.youhuoer.ui.widget.RequestAuthPanel;

/**
 * 解耦类，用户选择投递给牛人的点击行为
 *
 */
class JobSeekerClickListener implements JobSeekerListAdapter.InterviewListener
{

	/**
	 * The fragment owns the shared state read and written here, pendingId and adapter.
	 */
	final SeekerPageFragment fragment;
	
	JobSeekerClickListener(SeekerPageFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onInterviewRequested(final JobSeeker item, View v, int position){
		// check login.
        if (!YouhuoerFragment.isLoggedIn())
        {
            RequestAuthPanel.show(fragment.getActivity(), fragment.getFragmentManager());
            return;
        }

        // check if there is an task committing.
        if (fragment.pendingId != null && !YouhuoerFragment.allowConcurrentRequests())
            return;

        // check if is blocked.
        if (YouhuoerFragment.isBlocked())
        {
            fragment.showToast(R.string.msg_send_interview_blocked);
            return;
        }

        // check if publisher information is filled
        if (!AppSession.getInstance().isPublisherInfoFilled())
        {
            DialogHelper.show(fragment.getActivity(), fragment.getFragmentManager(), fragment, R.string.msg_request_publisher_information, R.string.action_fill_info_now);
            return;
        }

        // Set before opening the sender, so a second tap meanwhile is rejected by the pending
        // check above.
        fragment.pendingId = position;
        // The seeker is looked up again by position through the adapter rather than taken from the
        // item argument.
        JobSeeker js = (JobSeeker)fragment.adapter.getItem(position);

        InterviewSender.showWithStreet(fragment.getActivity(), fragment.getFragmentManager(), fragment, js.id, null);
	}
	
}
