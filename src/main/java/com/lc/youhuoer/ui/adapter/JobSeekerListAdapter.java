/*
 * Shows a list of job seekers. Incoming arrays are filtered by id against the seekers already held
 * before they reach the base adapter. getView inflates a row or reuses one, and the row's holder
 * binds one seeker's fields, avatar and interview button. Button clicks go, with the seeker and
 * its position, to an optional listener. updateInterviewStatus records a changed interview state
 * at an index and refreshes the list, so the button shows the new state on the next bind.
 */
package com.lc.youhuoer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.prefs.AccountPrefs;
import com.lc.youhuoer.content.service.seeker.JobSeeker;
import com.garbera.common.http.image.ImageDisplayOptions;

import java.util.ArrayList;

public class JobSeekerListAdapter extends ImageLoadingAdapter<JobSeeker> {
	
	/**
	 * Receives invite-button clicks. It may stay null, and then clicks do nothing.
	 */
	private InterviewListener interviewListener;
	
	@Override
	public void addItems(Object[] items, boolean replace) {
		// The array must really be a JobSeeker[], or the cast throws ClassCastException.
		// addSeekers calls super.addItems, so this override is not entered again.
		addSeekers((JobSeeker[]) items, replace);
	}

	public JobSeekerListAdapter(Context context, ImageDisplayOptions displayOptions) {
		super(context, displayOptions);
	}

	public void setInterviewListener(InterviewListener listener) {
		this.interviewListener = listener;
	}
	
	/**
	 * Returns true only when the index is in range and the status is non-null and differs from the
	 * stored one. In that case it stores the value and calls notifyDataSetChanged. Otherwise
	 * nothing changes and it returns false.
	 */
	public boolean updateInterviewStatus(int seekerIndex, Boolean interviewStatus) {
		boolean needNotify = false;
		if (seekerIndex >= 0 && seekerIndex < getCount() && interviewStatus != null) {
			if (getItem(seekerIndex).interviewStatus != interviewStatus) {
				getItem(seekerIndex).interviewStatus = interviewStatus;
				notifyDataSetChanged();
				needNotify = true;
			}
		}
		return needNotify;
	}
	
	public void addSeekers(JobSeeker[] seekers, boolean replace) {
		if (seekers == null || seekers.length == 0) {
			return;
		}
		
		// Skip seekers already in the list
		if (getCount() > 0) {
			// Each new seeker is checked against every held one, and duplicates inside the
			// incoming array itself are kept. Example: held ids A and B with incoming A and C pass
			// on only C.
			ArrayList<JobSeeker> uniqueSeekers = new ArrayList<JobSeeker>();
			for (JobSeeker newSeeker : seekers) {
				boolean exists = false;
				for (JobSeeker existingSeeker : items) {
					if (newSeeker.id.equals(existingSeeker.id)) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					uniqueSeekers.add(newSeeker);
				}
			}

			if (uniqueSeekers.isEmpty()) {
				// Every incoming seeker is already held, so nothing is passed to the base adapter.
				return;
			} else {
				JobSeeker[] newSeekers = new JobSeeker[uniqueSeekers.size()];
				uniqueSeekers.toArray(newSeekers);
				seekers = newSeekers;
			}
		}
		
		super.addItems(seekers, replace);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobSeekerViewHolder holder;
		// A fresh row gets a holder that tags itself onto the view, and a recycled row gets that
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.seeker_item, parent, false);
			holder = new JobSeekerViewHolder(convertView);
		} else {
			holder = (JobSeekerViewHolder) convertView.getTag();
		}
		holder.bind(getItem(position), position);
		return convertView;
	}

	@Override
	protected int getPlaceholderResId(JobSeeker dataItem) {
		return R.drawable.default_logo_fill_grey;
	}
	
	private class JobSeekerViewHolder implements View.OnClickListener {
		
		public TextView nameView;
		public TextView ageView;
		public TextView informationView;
		public TextView jobPositionsView;
		public TextView distanceView;
		public TextView requirementView;
		public ImageView avatarView;
		public View fullTimeView;
		public View partTimeView;
		public View requirementDivider;
		public ImageView genderView;
		public Button inviteButton;
		private JobSeeker seeker;
		private int position;

		public JobSeekerViewHolder(View itemView) {
			nameView = (TextView) itemView.findViewById(R.id.realName);
			ageView = (TextView) itemView.findViewById(R.id.age);
			informationView = (TextView) itemView.findViewById(R.id.information);
			jobPositionsView = (TextView) itemView.findViewById(R.id.jobPositions);
			distanceView = (TextView) itemView.findViewById(R.id.distance);
			requirementView = (TextView) itemView.findViewById(R.id.requirement);
			avatarView = (ImageView) itemView.findViewById(R.id.avatar);
			fullTimeView = itemView.findViewById(R.id.fullTime);
			partTimeView = itemView.findViewById(R.id.partTime);
			requirementDivider = itemView.findViewById(R.id.divRequirement);
			genderView = (ImageView) itemView.findViewById(R.id.gender);
			inviteButton = (Button) itemView.findViewById(R.id.sendInterview);
			// The holder is the click listener and reads the seeker and position saved by the
			// latest bind.
			inviteButton.setOnClickListener(this);
			itemView.setTag(this);
		}
		
		public void bind(JobSeeker seeker, int position) {
			this.seeker = seeker;
			this.position = position;
			display(seeker, seeker.getAvatarFullUrl(), avatarView);
			nameView.setText(seeker.name);
			// Each optional view is set visible or gone on every bind, because a recycled row
			// keeps whatever the previous seeker left.
			if (!TextUtils.isEmpty(seeker.requirement)) {
				requirementView.setVisibility(View.VISIBLE);
				requirementDivider.setVisibility(View.VISIBLE);
				requirementView.setText(seeker.requirement);
			} else {
				requirementView.setVisibility(View.GONE);
				requirementDivider.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(seeker.age)) {
				ageView.setVisibility(View.VISIBLE);
				ageView.setText(seeker.age);
			} else {
				ageView.setVisibility(View.GONE);
			}
			if (seeker.boy != null) {
				genderView.setVisibility(View.VISIBLE);
				genderView.setImageResource(seeker.boy ? R.drawable.ic_male : R.drawable.ic_female);
			} else {
				genderView.setVisibility(View.GONE);
			}
			// The button is disabled with the sent text only when a current or saved login exists
			// and interviewStatus is true. No login, or a null or false status, shows the enabled
			// request action.
			if (AccountHelper.isLoggedIn() || AccountPrefs.hasSavedLogin(context)) {
				if (seeker.interviewStatus != null) {
					if (seeker.interviewStatus.booleanValue()) {
						inviteButton.setEnabled(false);
						inviteButton.setText(R.string.status_inter_send);
					} else {
						inviteButton.setEnabled(true);
						inviteButton.setText(R.string.action_request_interview);
					}
				} else {
					inviteButton.setEnabled(true);
					inviteButton.setText(R.string.action_request_interview);
				}
			} else {
				inviteButton.setEnabled(true);
				inviteButton.setText(R.string.action_request_interview);
			}
			// Work type 2 shows both markers, work type 0 only the part-time one
			fullTimeView.setVisibility((seeker.workType == null || seeker.workType.intValue() != 2) ? View.GONE : View.VISIBLE);
			partTimeView.setVisibility((seeker.workType == null || seeker.workType.intValue() != 0 && seeker.workType.intValue() != 2) ? View.GONE : View.VISIBLE);
			jobPositionsView.setText(seeker.jobPositionNames);
			informationView.setText(seeker.information);
			// findViewById returns null when seeker_item has no view with this id, so the distance
			// is set only when the layout provides one.
			if (distanceView != null) {
				distanceView.setText(seeker.distance);
			}
		}

		@Override
		public void onClick(View view) {
			if (interviewListener != null) {
				interviewListener.onInterviewRequested(seeker, view, position);
			}
		}
	}
	
	/**
	 * Receives the clicked seeker, the button that was pressed, and the seeker's index in the
	 * adapter.
	 */
	public static interface InterviewListener {
		public void onInterviewRequested(JobSeeker seeker, View viewInvoker, int seekerPosition);
	}
	
}
