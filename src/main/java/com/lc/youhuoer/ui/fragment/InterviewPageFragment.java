/*
 * Home tab that lists the user's pending interviews in two lists, not yet confirmed and confirmed,
 * showing one at a time according to the type radio group. refresh starts task 0 when the user is
 * logged in, which fetches all pending interviews. onTaskSuccess splits them by isConfirmed,
 * counts those whose status equals the user's role code, and puts that count on the main
 * activity's interview tab badge. Tapping a row opens the interview form for a result, and
 * RESULT_OK triggers a reload. When the user is logged out, both lists are cleared and nothing is
 * fetched.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.service.interview.InterviewPending;
import com.lc.youhuoer.content.service.interview.InterviewService;
import com.lc.youhuoer.ui.activity.MainActivity;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.component.args.FormParams;
import com.lc.youhuoer.util.DateUtils;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页标签 2: 待确认与已确认的面试; 点击打开面试详情. 标签上的数字为等待自己确认的面试.
 */
public class InterviewPageFragment extends BadgeTabContentFragment implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * The result goes to the activity's startActivityForResult, so onActivityResult here sees it
	 * only when the host passes it on, as YouhuoerActivity does for its content fragments.
	 */
	private static final int REQUEST_DETAIL = 1005;

	/**
	 * The adapters live as long as the fragment and are rebound to new list views in
	 * onViewCreated.
	 */
	private final InterviewAdapter confirmingAdapter = new InterviewAdapter();
	private final InterviewAdapter confirmedAdapter = new InterviewAdapter();
	private ListView confirmingList, confirmedList;
	private TextView emptyView;

	@Override
	public int getLayoutId() {
		return R.layout.interview_page_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		confirmingList = (ListView) view.findViewById(R.id.waitingConfirmList);
		confirmingList.setAdapter(confirmingAdapter);
		confirmingList.setOnItemClickListener(this);
		confirmedList = (ListView) view.findViewById(R.id.confirmedList);
		confirmedList.setAdapter(confirmedAdapter);
		confirmedList.setOnItemClickListener(this);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		((RadioGroup) view.findViewById(R.id.typeGroup)).setOnCheckedChangeListener(this);
	}

	@Override
	protected void onInitContent(Bundle arguments) {
		super.onInitContent(arguments);
		refresh();
	}

	/** 重新加载, 如收到面试推送时 */
	public void refresh() {
		// May be called from outside, before the view exists or after it is gone; showLists needs
		// the view, so refresh returns early then.
		if (getView() == null) {
			return;
		}
		if (isLoggedIn()) {
			startTask(0);
		} else {
			// Logged out: both lists are cleared without a request, and showLists then shows the
			// empty text for the visible list.
			confirmingAdapter.setItems(null, true);
			confirmedAdapter.setItems(null, true);
			showLists();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showLists();
	}

	private void showLists() {
		// Reads the checked button on every call instead of storing it. Any id other than
		// confirmed, including no selection, shows the waiting list.
		boolean confirmed = ((RadioGroup) getView().findViewById(R.id.typeGroup)).getCheckedRadioButtonId() == R.id.confirmed;
		confirmingList.setVisibility(confirmed ? View.GONE : View.VISIBLE);
		confirmedList.setVisibility(confirmed ? View.VISIBLE : View.GONE);
		emptyView.setText(confirmed ? R.string.empty_interview_confirmed : R.string.empty_interview_confirming);
		// The empty text follows only the list that is visible.
		emptyView.setVisibility((confirmed ? confirmedAdapter : confirmingAdapter).hasData() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FormParams params = new FormParams();
		// Both lists share this listener, so parent tells which adapter holds the tapped row.
		params.interviewId = ((InterviewAdapter) parent.getAdapter()).getItem(position).interviewId;
		// itemId equals interviewId and updateItemState is true, so the detail page is asked to
		// mark the item read.
		params.itemId = params.interviewId;
		params.updateItemState = true;
		ReplaceActivity.startPage(getActivity(), "InterviewFormPage", params.toBundle(), REQUEST_DETAIL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancel, leaves the lists unchanged.
		if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		InterviewPending[] pending = InterviewService.getPendingInterviews(getActivity());
		// A null reply becomes an empty array, so onTaskSuccess can loop over result[0] without a
		// null check.
		return new Object[] { pending != null ? pending : new InterviewPending[0] };
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		showToast(R.string.msg_remote_failed);
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		List<InterviewPending> confirming = new ArrayList<InterviewPending>(), confirmed = new ArrayList<InterviewPending>();
		int waiting = 0;
		// Status code that counts toward the badge: 1 for a seeker, 2 otherwise. For example, a
		// seeker with statuses 1, 2 and 1 gets a badge of 2.
		int myTurn = isSeeker() ? 1 : 2;
		for (InterviewPending interview : (InterviewPending[]) result[0]) {
			(interview.isConfirmed() ? confirmed : confirming).add(interview);
			// Counted over both lists, whatever isConfirmed says.
			waiting += interview.status == myTurn ? 1 : 0;
		}
		confirmingAdapter.setItems(confirming);
		confirmedAdapter.setItems(confirmed);
		// The badge is set after the lists update; the cast on the next line requires the host to
		// be MainActivity.
		showLists();
		((MainActivity) getActivity()).setTabBadge(MainActivity.TAB_INTERVIEW, waiting);
	}

	private class InterviewAdapter extends BaseListAdapter<InterviewPending> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InterviewPending interview = getItem(position);
			// Publishers get the seeker-info row; everyone else gets a publisher-info row chosen
			// by confirmed state.
			int layout = isPublisher() ? R.layout.interview_seeker_info_item : interview.isConfirmed()
					? R.layout.interview_publisher_info_confirmed_item : R.layout.interview_publisher_info_waiting_item;
			// A new row is inflated on every call and convertView is ignored, so a recycled view
			// of another layout is never reused.
			View view = getActivity().getLayoutInflater().inflate(layout, parent, false);
			((TextView) view.findViewById(R.id.jobPositionName)).setText(interview.jobPositionName);
			((TextView) view.findViewById(R.id.interviewTime)).setText(
					DateUtils.format(interview.interviewTime, getString(R.string.format_yyyymmddhhmm)));
			TextView street = (TextView) view.findViewById(R.id.streetName);
			// Rows whose layout has a streetName view show the street name and address; the others
			// show the seeker avatar, with photo_default as the placeholder.
			if (street != null) {
				street.setText(interview.streetName);
				((TextView) view.findViewById(R.id.streetAddress)).setText(interview.streetAddress);
			} else {
				loadImage(interview.getSeekerAvatarFullUrl(), (ImageView) view.findViewById(R.id.avatar), R.drawable.photo_default);
			}
			((TextView) view.findViewById(R.id.status)).setText(interview.isConfirmed() ? R.string.toggle_confirmed
					: R.string.status_interview_waiting_process);
			return view;
		}
	}
}
