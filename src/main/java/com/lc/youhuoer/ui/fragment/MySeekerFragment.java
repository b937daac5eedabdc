/*
 * Shows the job-seeker profiles the account manages and opens the seeker form page for one of them
 * or for a new one. Task 0 loads the list through SeekerService when the view is created. It loads
 * again whenever the form page returns RESULT_OK under REQUEST_FORM. A tapped row is compared with
 * the session's own seeker to decide whether the form edits the account's own profile or someone
 * else's.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.R;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.service.seeker.Seeker;
import com.lc.youhuoer.content.service.seeker.SeekerForm;
import com.lc.youhuoer.content.service.seeker.SeekerService;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;

/**
 * 帮人找工作: 自己和朋友的求职资料; 打开一份编辑, 为朋友新建一份. 资料有变化时重新加载.
 */
public class MySeekerFragment extends ListViewFragment implements View.OnClickListener {
	/**
	 * Request code for the form page; onActivityResult reloads only for this code together with
	 * RESULT_OK.
	 */
	private static final int REQUEST_FORM = 1001;

	private final SeekerAdapter adapter = new SeekerAdapter();

	@Override
	public int getLayoutId() {
		return R.layout.my_seeker_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(R.string.menu_my_seekers);
		view.findViewById(R.id.addSeeker).setOnClickListener(this);
		listView.setAdapter(adapter);
		startTask(0);
	}

	/** 为朋友新建 */
	@Override
	public void onClick(View v) {
		// An empty form with the own flag false starts a new profile for someone else.
		openForm(new SeekerForm(), false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SeekerForm own = AppSession.getInstance().seeker;
		Seeker seeker = adapter.getItem(position);
		// When the session has no seeker loaded, own is null, and every row opens as another
		// person's profile by id alone.
		if (own != null && seeker.seekerId.equals(own.seekerId)) {
			// The session's own form object is passed as the parcelable, so the form page gets the
			// already loaded data.
			openForm(own, true);
		} else {
			SeekerForm form = new SeekerForm();
			// Only the id is set; every other field of this form is left empty.
			form.seekerId = seeker.seekerId;
			openForm(form, false);
		}
	}

	private void openForm(SeekerForm form, boolean own) {
		Bundle args = new Bundle();
		// The boolean under UserField.FLAG tells the form page whether this is the account's own
		// profile.
		args.putBoolean(ExtraKeyResolver.resolve(UserField.FLAG), own);
		args.putParcelable(ExtraKeyResolver.resolve(ObjectType.SEEKER), form);
		ReplaceActivity.startPage(getActivity(), "SeekerFormPage", args, REQUEST_FORM);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_FORM && resultCode == Activity.RESULT_OK) {
			startTask(0);
		}
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		return SeekerService.loadSeekers(getActivity());
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		// On failure the rows are cleared, so the empty view appears with the tip set just below.
		adapter.setItems(null, true);
		setEmptyText(R.string.tip_help_seeking_limit);
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		// The result is the Seeker array from loadSeekers and is handed to the adapter as its
		// rows.
		adapter.setItems((Seeker[]) result, true);
	}

	private class SeekerAdapter extends BaseListAdapter<Seeker> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given; otherwise it inflates a new row.
			View view = convertView != null ? convertView
					: getActivity().getLayoutInflater().inflate(R.layout.seeker_help_item, parent, false);
			Seeker seeker = getItem(position);
			// A missing avatar URL falls back to the default photo (see loadImage).
			loadImage(seeker.getAvatarFullUrl(), (ImageView) view.findViewById(R.id.avatar), R.drawable.photo_default);
			((TextView) view.findViewById(R.id.jobPositions)).setText(seeker.jobPositionNames);
			((TextView) view.findViewById(R.id.seekingStatus)).setText(seeker.isSeeking ? R.string.status_seeking : R.string.status_notseeking);
			return view;
		}
	}
}
