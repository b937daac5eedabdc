/*
 * Lists posters for streets. Each row shows the street's image, name, rating, album count, area,
 * benefit tags, distance and jobs. Incoming arrays are filtered by streetId against the posters
 * already held before they reach the base adapter. getView reuses rows through a PosterViewHolder
 * tagged on the row. That holder keeps a JobsHolder tagged on the job container, which inflates
 * job rows once and rebinds or hides them for later posters. Only the first four jobs show until
 * the more-jobs checkbox is checked, and then setExpanded shows the rest.
 */
package com.lc.youhuoer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.job.Job;
import com.lc.youhuoer.content.service.street.Poster;
import com.garbera.common.http.image.ImageDisplayOptions;

import java.util.ArrayList;
import java.util.List;

public class PosterListAdapter extends ImageLoadingAdapter<Poster> {
	
	/**
	 * Jobs at indices below this value are shown on bind. Later ones stay hidden until the row is
	 * expanded.
	 */
	private static final int MAX_VISIBLE_JOBS = 4;
	
	protected LayoutInflater inflater;
	/**
	 * Benefit labels are looked up once here rather than on every bind.
	 */
	protected String eatBenefitText;
	protected String liveBenefitText;
	protected String fullTimeText;

	@Override
	public void addItems(Object[] items, boolean replace) {
		// The array must be a Poster[], or the cast throws ClassCastException.
		addPosters((Poster[]) items, replace);
	}

	public PosterListAdapter(Context context, ImageDisplayOptions displayOptions) {
		super(context, displayOptions);
		inflater = LayoutInflater.from(context);
		eatBenefitText = context.getString(R.string.tip_ben_eat);
		liveBenefitText = context.getString(R.string.tip_ben_live);
		fullTimeText = context.getString(R.string.tip_can_full_time);
	}
	
	public void addPosters(Poster[] posters, boolean replace) {
		if (posters == null || posters.length == 0) {
			return;
		}
		
		// Skip posters whose street is already in the list
		if (getCount() > 0) {
			// Two posters for one street count as the same entry, and duplicates within the
			// incoming array are not removed. Example: held streets 1 and 2 with incoming 2 and 3
			// pass on only 3.
			ArrayList<Poster> uniquePosters = new ArrayList<Poster>();
			for (Poster newPoster : posters) {
				boolean exists = false;
				for (Poster existingPoster : items) {
					if (newPoster.streetId.equals(existingPoster.streetId)) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					uniquePosters.add(newPoster);
				}
			}

			if (uniquePosters.isEmpty()) {
				// All incoming posters are already held, so the base adapter is not called.
				return;
			} else {
				Poster[] newPosters = new Poster[uniquePosters.size()];
				uniquePosters.toArray(newPosters);
				posters = newPosters;
			}
		}
		
		super.addItems(posters, replace);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PosterViewHolder holder;
		if (convertView == null) {
			// Layout and holder come from the overridable hooks below, so a subclass can change
			// the row while keeping this reuse logic.
			convertView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PosterViewHolder) convertView.getTag();
		}
		holder.bind(getItem(position), position);
		return convertView;
	}
	
	/**
	 * A replacement layout must still contain every id PosterViewHolder looks up, since the holder
	 * registers its checkbox listener and creates its JobsHolder on those views without null
	 * checks.
	 */
	protected int getItemLayoutId() {
		return R.layout.poster_item;
	}
	
	protected PosterViewHolder createHolder(View itemView) {
		return new PosterViewHolder(itemView);
	}

	@Override
	protected int getPlaceholderResId(Poster dataItem) {
		return R.drawable.default_logo_fill_white;
	}
	
	protected class PosterViewHolder implements CompoundButton.OnCheckedChangeListener {
		protected ImageView posterImage;
		protected TextView streetNameView;
		protected TextView goodRatingView;
		protected TextView albumCountView;
		protected TextView streetAreaView;
		protected TextView eatBenView;
		protected TextView liveBenView;
		protected TextView socialBenView;
		protected TextView distanceView;
		protected CheckBox moreJobsCheck;
		protected LinearLayout jobContainer;
		public PosterViewHolder(View itemView) {
			posterImage = (ImageView) itemView.findViewById(R.id.poster);
			streetNameView = (TextView) itemView.findViewById(R.id.streetName);
			goodRatingView = (TextView) itemView.findViewById(R.id.goodRating);
			albumCountView = (TextView) itemView.findViewById(R.id.albumCount);
			streetAreaView = (TextView) itemView.findViewById(R.id.streetArea);
			eatBenView = (TextView) itemView.findViewById(R.id.ben1);
			liveBenView = (TextView) itemView.findViewById(R.id.ben2);
			socialBenView = (TextView) itemView.findViewById(R.id.ben3);
			distanceView = (TextView) itemView.findViewById(R.id.distance);
			moreJobsCheck = (CheckBox) itemView.findViewById(R.id.jobCountMore);
			moreJobsCheck.setOnCheckedChangeListener(this);
			jobContainer = (LinearLayout) itemView.findViewById(R.id.jobContainer);
		}
		
		public void bind(Poster data, int position) {
			display(data, data.getStreetPosterFullUrl(), posterImage, -1, -1, R.drawable.default_album_fill);
			streetNameView.setText(data.streetName);
			goodRatingView.setText(String.valueOf(data.goodRating));
			albumCountView.setText(context.getString(R.string.format_album_count, data.albumCount));
			streetAreaView.setText(data.streetArea);
			// All three benefit tags are hidden first and only the present ones are shown, so a
			// recycled row never keeps a previous poster's tag.
			eatBenView.setVisibility(View.GONE);
			liveBenView.setVisibility(View.GONE);
			socialBenView.setVisibility(View.GONE);
			if (data.hasEatBen) {
				eatBenView.setVisibility(View.VISIBLE);
				eatBenView.setText(eatBenefitText);
			}
			if (data.hasLiveBen) {
				liveBenView.setVisibility(View.VISIBLE);
				liveBenView.setText(liveBenefitText);
			}
			if (!TextUtils.isEmpty(data.socialBenefit)) {
				socialBenView.setVisibility(View.VISIBLE);
				socialBenView.setText(data.socialBenefit);
			}
			if (!TextUtils.isEmpty(data.distance)) {
				distanceView.setVisibility(View.VISIBLE);
				distanceView.setText(data.distance);
			} else {
				// INVISIBLE rather than GONE keeps the distance's space in the layout.
				distanceView.setVisibility(View.INVISIBLE);
			}
			// Example: 6 jobs show the checkbox with the count 6, unchecked, and 4 or fewer hide
			// it. If the box was checked, unchecking it runs onCheckedChanged before the jobs are
			// rebound below.
			if (data.jobs.length > MAX_VISIBLE_JOBS) {
				moreJobsCheck.setChecked(false);
				moreJobsCheck.setVisibility(View.VISIBLE);
				moreJobsCheck.setText(context.getString(R.string.format_job_count, data.jobs.length));
			} else {
				moreJobsCheck.setVisibility(View.GONE);
			}
			// The JobsHolder lives on the container's tag, so a recycled row reuses the job rows
			// already inflated into it. data.jobs must be non-null, because its length is read
			// directly.
			JobsHolder jobsHolder = (JobsHolder) jobContainer.getTag();
			if (jobsHolder == null) {
				jobsHolder = new JobsHolder(jobContainer);
			}
			jobsHolder.bind(data.jobs);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Nothing happens before the first bind has created a JobsHolder.
			JobsHolder jobsHolder = (JobsHolder) jobContainer.getTag();
			if (jobsHolder != null) {
				jobsHolder.setExpanded(isChecked);
			}
		}
	}
	
	// Keeps the inflated job rows of a container so they can be reused on rebinding
	private class JobsHolder {
		/**
		 * The five lists are parallel: index i in each refers to the same inflated job row. They
		 * grow together only in addJobRow.
		 */
		private List<TextView> workTypeViews = new ArrayList<TextView>();
		private List<TextView> positionViews = new ArrayList<TextView>();
		private List<TextView> salaryViews = new ArrayList<TextView>();
		private List<View> jobRows = new ArrayList<View>();
		private List<TextView> fullTimeViews = new ArrayList<TextView>();
		private ViewGroup container;
		private int whiteColor;
		private int blueColor;
		/**
		 * Number of jobs in the last bound array. Rows past this count are hidden leftovers from a
		 * longer poster.
		 */
		private int visibleJobCount;
		
		public JobsHolder(ViewGroup container) {
			this.container = container;
			container.setTag(this);
			whiteColor = context.getResources().getColor(R.color.white);
			blueColor = context.getResources().getColor(R.color.text_blue);
		}
		
		public void setExpanded(boolean isExpanded) {
			// Only rows from MAX_VISIBLE_JOBS up to visibleJobCount are toggled, so leftover rows
			// stay hidden. Example: expanding 6 jobs shows rows 4 and 5.
			if (visibleJobCount > MAX_VISIBLE_JOBS) {
				int visibility = isExpanded ? View.VISIBLE : View.GONE;
				for (int i = MAX_VISIBLE_JOBS; i < visibleJobCount; ++i) {
					jobRows.get(i).setVisibility(visibility);
				}
			}
		}
		
		public void bind(Job[] jobs) {
			// With no rows yet, one row is inflated per job. With more jobs than rows, the
			// existing rows are rebound and the rest inflated. Otherwise the first visibleJobCount
			// rows are rebound and the rest hidden. Example: rows built for 6 jobs, then a poster
			// with 3, rebind rows 0 to 2 and hide rows 3 to 5.
			visibleJobCount = jobs.length;
			if (workTypeViews.isEmpty()) {
				for (int i = 0; i < visibleJobCount; ++i) {
					addJobRow(i, jobs[i]);
				}
			} else if (visibleJobCount > workTypeViews.size()) {
				for (int i = 0; i < workTypeViews.size(); ++i) {
					styleWorkType(workTypeViews.get(i), jobs[i].workType);
					fullTimeViews.get(i).setVisibility(jobs[i].workType == 2 ? View.VISIBLE : View.GONE);
					positionViews.get(i).setText(jobs[i].jobPositionName);
					salaryViews.get(i).setText(jobs[i].salary);
					// Rows from MAX_VISIBLE_JOBS on start hidden, matching the unchecked more-jobs
					// box.
					if (i < MAX_VISIBLE_JOBS) {
						jobRows.get(i).setVisibility(View.VISIBLE);
					} else {
						jobRows.get(i).setVisibility(View.GONE);
					}
				}
				for (int i = workTypeViews.size(); i < visibleJobCount; ++i) {
					addJobRow(i, jobs[i]);
				}
			} else {
				for (int i = 0; i < visibleJobCount; ++i) {
					styleWorkType(workTypeViews.get(i), jobs[i].workType);
					fullTimeViews.get(i).setVisibility(jobs[i].workType == 2 ? View.VISIBLE : View.GONE);
					positionViews.get(i).setText(jobs[i].jobPositionName);
					salaryViews.get(i).setText(jobs[i].salary);
					if (i < MAX_VISIBLE_JOBS) {
						jobRows.get(i).setVisibility(View.VISIBLE);
					} else {
						jobRows.get(i).setVisibility(View.GONE);
					}
				}
				for (int i = visibleJobCount; i < workTypeViews.size(); ++i) {
					jobRows.get(i).setVisibility(View.GONE);    
				}
			}
		}
		
		private void addJobRow(int index, Job jobData) {
			// The container supplies layout params here, but the row is attached by addView below.
			View jobRow = inflater.inflate(R.layout.poster_item_job, container, false);
			TextView workTypeView = (TextView) jobRow.findViewById(R.id.jobWorkType);
			TextView positionView = (TextView) jobRow.findViewById(R.id.jobPositionName);
			TextView salaryView = (TextView) jobRow.findViewById(R.id.jobSalary);
			TextView fullTimeView = (TextView) jobRow.findViewById(R.id.canFulltime);
			styleWorkType(workTypeView, jobData.workType);
			fullTimeView.setVisibility(jobData.workType == 2 ? View.VISIBLE : View.GONE);
			positionView.setText(jobData.jobPositionName);
			salaryView.setText(jobData.salary);
			workTypeViews.add(workTypeView);
			fullTimeViews.add(fullTimeView);
			positionViews.add(positionView);
			salaryViews.add(salaryView);
			jobRows.add(jobRow);
			container.addView(jobRow);
			if (index < MAX_VISIBLE_JOBS) {
				jobRow.setVisibility(View.VISIBLE);
			} else {
				jobRow.setVisibility(View.GONE);
			}
		}
		
		// Work types 0 and 2 get the part-time label, all others the full-time label
		private void styleWorkType(TextView workTypeView, int workType) {
			if (workType == 0 || workType == 2) {
				workTypeView.setText(R.string.work_type_parttime_sim);
				workTypeView.setTextColor(whiteColor);
				workTypeView.setBackgroundColor(blueColor);
			} else {
				workTypeView.setText(R.string.work_type_fulltime_sim);
				workTypeView.setTextColor(blueColor);
				workTypeView.setBackgroundResource(R.drawable.shape_ellipse_solid_half_purple);
			}
		}
	}
	
}
