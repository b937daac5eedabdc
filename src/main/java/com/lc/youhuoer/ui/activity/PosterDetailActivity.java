/*
 * Shows one street poster from the Poster passed in the intent extras, then fetches its full
 * PosterDetail and fills the title, rating, distance, view count, poster image, album strip and
 * job rows. Tapping a job row fetches that job and shows it in a dialog. The more-action popup
 * leads to favorite, block or report, and each of these first needs a login. requestData picks a
 * service call by task id, and onTaskSuccess casts result[0] to the type that branch returned. The
 * detail field is set only when the load succeeds, and it is shared by the popup label, the
 * favorite toggle and the street fragment's arguments.
 */
package com.lc.youhuoer.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lc.youhuoer.ItemState;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.R;
import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.job.JobDetail;
import com.lc.youhuoer.content.service.street.Poster;
import com.lc.youhuoer.content.service.street.PosterDetail;
import com.lc.youhuoer.content.service.street.StreetPosterService;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.ui.component.holder.PosterHolder;
import com.lc.youhuoer.ui.fragment.PosterStreetDetailFragment;
import com.lc.youhuoer.ui.widget.RequestAuthPanel;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.http.image.ImageLoader;
import com.garbera.common.http.image.ImageRequest;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;

import java.util.Collections;
import java.util.List;

/**
 * 海报详情: 海报与相册, 招聘的职位与职位详情, 评分; 切到街铺页 (PosterStreetDetailFragment) 看执照, 地址, 评论.
 * 更多操作: 收藏或取消收藏, 屏蔽, 举报, 都要先登录. 收藏或屏蔽后结果为 RESULT_OK 带 ItemState.CHANGED.
 */
public class PosterDetailActivity extends YouhuoerActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Task ids passed to startTask that come back as id in requestData, onRequestFailed and
	 * onTaskSuccess. requestData has no case for TASK_REPORT: it falls to the default branch, so
	 * any id not listed there is sent as a report.
	 */
	private static final int TASK_LOAD = 0;
	private static final int TASK_JOB = 1;
	private static final int TASK_FAV = 2;
	private static final int TASK_BLOCK = 3;
	private static final int TASK_REPORT = 4;

	/**
	 * Read from the intent extras; its streetId keys every service call this page makes.
	 */
	private Poster poster;
	/**
	 * Null until TASK_LOAD succeeds. Its favStatus is flipped locally after a successful favorite
	 * call, not reloaded.
	 */
	private PosterDetail detail;
	/**
	 * A new popup is built each time showActions runs; onClick dismisses it before it handles a
	 * popup action.
	 */
	private PopupWindow actionPopup;

	/**
	 * The extras must hold a poster that PosterHolder.fromBundle can read; otherwise onCreate
	 * finishes the page at once.
	 */
	public static void start(Activity activity, int flags, Bundle extras) {
		activity.startActivity(new Intent(activity, PosterDetailActivity.class).addFlags(flags).putExtras(extras));
	}

	/**
	 * Used by PosterPageFragment with REQUEST_POSTER, which reloads its list when this page
	 * returns RESULT_OK.
	 */
	public static void startForResult(Activity activity, Bundle extras, int requestCode) {
		activity.startActivityForResult(new Intent(activity, PosterDetailActivity.class).putExtras(extras), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poster_detail_activity);
		// Without a poster the page closes and returns before any listener is set or task started.
		poster = PosterHolder.fromBundle(getIntent().getExtras());
		if (poster == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.title)).setText(poster.streetName);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.moreAction).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.detailRadioGroup)).setOnCheckedChangeListener(this);
		startTask(TASK_LOAD);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the street radio shows the street container; any other checked id shows the poster
		// container.
		boolean street = checkedId == R.id.streetDetailRadio;
		findViewById(R.id.posterDetailContainer).setVisibility(street ? View.GONE : View.VISIBLE);
		findViewById(R.id.streetDetailContainer).setVisibility(street ? View.VISIBLE : View.GONE);
		// The fragment is added at most once, and only after detail has loaded. If the street tab
		// is picked before that, the container shows empty until the checked radio changes again.
		if (street && detail != null && getSupportFragmentManager().findFragmentById(R.id.streetDetailContainer) == null) {
			Bundle args = new Bundle();
			// The whole PosterDetail goes to the fragment as a parcelable under the POSTER key.
			args.putParcelable(ExtraKeyResolver.resolve(ObjectType.POSTER), detail);
			getSupportFragmentManager().beginTransaction().add(R.id.streetDetailContainer,
					Fragment.instantiate(this, PosterStreetDetailFragment.class.getName(), args)).commit();
		}
	}

	@Override
	protected List<Fragment> getContentFragments() {
		// Empty list until the street fragment has been added to its container.
		Fragment street = getSupportFragmentManager().findFragmentById(R.id.streetDetailContainer);
		return street != null ? Collections.singletonList(street) : Collections.<Fragment>emptyList();
	}

	@Override
	public void onClick(View v) {
		// This activity listens to the back button, the more button, every job row and the three
		// popup items. The last branch assumes a popup item.
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.moreAction) {
			showActions(v);
		} else if (v.getId() == R.id.jobContainer) {
			// The tag is the jobId that showDetail set on the row; it arrives in requestData as
			// params[0].
			startTask(TASK_JOB, v.getTag());
		} else {
			// Dismissed before the login check, so the popup also closes when the auth panel is
			// shown instead.
			actionPopup.dismiss();
			// When logged out, no task starts; the RequestAuthPanel is shown instead.
			if (!AccountHelper.isLoggedIn()) {
				RequestAuthPanel.show(this, getSupportFragmentManager());
			} else if (v.getId() == R.id.fav) {
				startTask(TASK_FAV);
			} else if (v.getId() == R.id.block) {
				startTask(TASK_BLOCK);
			} else {
				// The report item, or any id that is neither fav nor block, opens the reason
				// chooser.
				chooseReportReason();
			}
		}
	}

	private void showActions(View anchor) {
		View content = LayoutInflater.from(this).inflate(R.layout.popup_poster_action, null);
		((TextView) content.findViewById(R.id.fav)).setText(detail != null && Boolean.TRUE.equals(detail.favStatus)
				? R.string.action_cancel_fav : R.string.action_fav);
		for (int id : new int[] { R.id.fav, R.id.block, R.id.report }) {
			content.findViewById(id).setOnClickListener(this);
		}
		// The last argument makes the popup focusable; it is shown below the more button.
		actionPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		actionPopup.showAsDropDown(anchor);
	}

	private void chooseReportReason() {
		View view = LayoutInflater.from(this).inflate(R.layout.report_chooser, null);
		final ListView reasons = (ListView) view.findViewById(R.id.reportReasonListView);
		reasons.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.ReportReasons)));
		reasons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The first reason is checked in advance, so pressing OK without a tap still reports
		// reason 0.
		reasons.setItemChecked(0, true);
		new AlertDialog.Builder(this).setTitle(R.string.action_report).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen reason string becomes params[0] of TASK_REPORT and is cast
						// back to String in requestData.
						startTask(TASK_REPORT, reasons.getItemAtPosition(reasons.getCheckedItemPosition()));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		switch (id) {
		case TASK_LOAD:
			// The null and false arguments are passed as they stand; when the service returns no
			// detail, null is returned instead of an array.
			PosterDetail loaded = StreetPosterService.getPosterDetail(this, poster.streetId, null, false);
			return loaded != null ? new Object[] { loaded } : null;
		case TASK_JOB:
			JobDetail job = StreetPosterService.getPosterJobDetail(this, (String) params[0]);
			return job != null ? new Object[] { job } : null;
		case TASK_FAV:
			// Calls unfavorite when favStatus is TRUE and favorite otherwise, so detail must
			// already be loaded.
			return new Object[] { Boolean.TRUE.equals(detail.favStatus) ? StreetService.unfavoriteStreet(this, poster.streetId)
					: StreetService.favoriteStreet(this, poster.streetId) };
		case TASK_BLOCK:
			return new Object[] { StreetService.blockStreet(this, poster.streetId) };
		default:
			// Reached by TASK_REPORT; params[0] is the reason chosen in chooseReportReason.
			return new Object[] { StreetService.reportStreet(this, poster.streetId, (String) params[0]) };
		}
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		// Every failed task shows the same toast; only a failed load closes the page, because it
		// has nothing to show.
		showToast(R.string.msg_remote_failed);
		if (id == TASK_LOAD) {
			finish();
		}
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		if (id == TASK_LOAD) {
			detail = (PosterDetail) result[0];
			showDetail();
		} else if (id == TASK_JOB) {
			showJob((JobDetail) result[0]);
		} else {
			// The favorite, block and report branches of requestData each return a single
			// Response.
			Response response = (Response) result[0];
			if (!response.isSuccess()) {
				showToast(response.hasMessage() ? response.msg : getString(R.string.msg_failed));
			} else if (id == TASK_REPORT) {
				showToast(R.string.msg_submit_success);
			} else {
				// 收藏或屏蔽改变了打开此页的列表
				if (id == TASK_FAV) {
					// The local flag is flipped so that the popup label and the next TASK_FAV
					// choose the opposite call. Example: favStatus null is read as false, so
					// favoriteStreet runs; after success it becomes true and the popup offers to
					// cancel.
					detail.favStatus = !Boolean.TRUE.equals(detail.favStatus);
					showToast(detail.favStatus ? R.string.msg_fav_success : R.string.msg_unfav_success);
				} else {
					showToast(R.string.msg_block_success);
				}
				// Report does not set this result; only a successful favorite change or block
				// does.
				setResult(RESULT_OK, new Intent().putExtra(ExtraKeyResolver.resolve(ItemState.CHANGED), true));
			}
		}
	}

	/**
	 * Each container is cleared before it is refilled, so a second call does not duplicate albums
	 * or job rows.
	 */
	private void showDetail() {
		((TextView) findViewById(R.id.title)).setText(detail.streetName);
		((TextView) findViewById(R.id.goodRating)).setText(String.valueOf(detail.goodRating));
		((TextView) findViewById(R.id.distance)).setText(detail.distance);
		((TextView) findViewById(R.id.viewed)).setText(getString(R.string.format_viewed, detail.getTotalViewed()));
		load(ImageUrlHelper.toFullUrl(detail.posterUrl, false), (ImageView) findViewById(R.id.poster));
		LinearLayout albums = (LinearLayout) findViewById(R.id.albumContainer);
		albums.removeAllViews();
		// The loop guard also covers a null albums array; each image takes its size from the
		// image_width and image_height dimens.
		for (int i = 0; detail.albums != null && i < detail.albums.length; i++) {
			ImageView album = new ImageView(this);
			albums.addView(album, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.image_width),
					getResources().getDimensionPixelSize(R.dimen.image_height)));
			load(ImageUrlHelper.getAlbumUrl(detail.albums[i]), album);
		}
		LinearLayout jobs = (LinearLayout) findViewById(R.id.jobPositions);
		jobs.removeAllViews();
		for (int i = 0; detail.jobs != null && i < detail.jobs.length; i++) {
			View row = LayoutInflater.from(this).inflate(R.layout.poster_item_job, jobs, false);
			((TextView) row.findViewById(R.id.jobPositionName)).setText(detail.jobs[i].jobPositionName);
			((TextView) row.findViewById(R.id.jobSalary)).setText(detail.jobs[i].salary);
			// Every job row shares the jobContainer id, which is how onClick routes it to
			// TASK_JOB; the tag carries that row's jobId.
			row.setId(R.id.jobContainer);
			row.setTag(detail.jobs[i].jobId);
			row.setOnClickListener(this);
			jobs.addView(row);
		}
	}

	private void load(String url, ImageView view) {
		// A null or empty URL loads nothing, so the view keeps whatever it already shows;
		// otherwise default_album_fill is the placeholder.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().load(ImageRequest.create(null, url, view, null, R.drawable.default_album_fill));
		}
	}

	/** 一个职位的详情 */
	private void showJob(JobDetail job) {
		View view = LayoutInflater.from(this).inflate(R.layout.poster_job_detail, null);
		((TextView) view.findViewById(R.id.jobSalary)).setText(job.salary);
		((TextView) view.findViewById(R.id.gender)).setText(job.gender);
		((TextView) view.findViewById(R.id.age)).setText(job.age);
		((TextView) view.findViewById(R.id.jobWorkType)).setText(job.workHours + " " + job.workDays);
		((TextView) view.findViewById(R.id.information)).setText(TextUtils.join(" ", new String[] {
				nonNull(job.lowestExperience), nonNull(job.lowestEducation), nonNull(job.shiftWorkDesc), nonNull(job.otherRequirement) }));
		StringBuilder benefits = new StringBuilder();
		for (int i = 0; job.benefitDesc != null && i < job.benefitDesc.length; i++) {
			Mark benefit = job.benefitDesc[i];
			// A space goes only before the second and later benefits: ["A","B"] gives "A B".
			benefits.append(i > 0 ? " " : "").append(benefit.getText());
		}
		((TextView) view.findViewById(R.id.benFlow)).setText(benefits);
		((TextView) view.findViewById(R.id.viewed)).setText(getString(R.string.format_viewed, job.viewTimes));
		new AlertDialog.Builder(this).setTitle(job.jobPositionName).setView(view).setPositiveButton(android.R.string.ok, null).show();
	}

	private static String nonNull(String text) {
		return text != null ? text : "";
	}
}
