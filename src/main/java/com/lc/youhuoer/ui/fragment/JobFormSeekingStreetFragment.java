/*
 * Lets the publisher tick which of their streets a job recruits at. On view creation it reads the
 * exclude flag and starts task 0, which fetches the first street page. onTaskSuccess fills the
 * list and pre-checks rows from the passed STREETS array, and the finish button returns a STREETS
 * list built by the same rule. Normally a checked row means the street is in the list; in exclude
 * mode the list holds the unchecked streets, so a check is the inverse of membership in both
 * directions.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.R;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.service.street.Street;
import com.lc.youhuoer.content.service.street.StreetPage;
import com.lc.youhuoer.content.service.street.StreetService;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;

import java.util.ArrayList;

/**
 * 职位在哪些街铺招聘: 发布人的街铺, 勾选招聘的. 带来的街铺 (ObjectType.STREETS) 为招聘的街铺;
 * 排除方式 (UserField.FLAG, 新职位) 下为不招聘的街铺. 完成时以同样的方式交回 ArrayList&lt;Street&gt;.
 */
public class JobFormSeekingStreetFragment extends ListViewFragment implements View.OnClickListener {
	private final StreetAdapter adapter = new StreetAdapter();
	/**
	 * True when both the passed and the returned lists name the streets that do not recruit; read
	 * from UserField.FLAG, and false when that key is absent.
	 */
	private boolean exclude;

	@Override
	public int getLayoutId() {
		return R.layout.job_form_seeking_street_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(R.string.job_seeking_street);
		setRightButton(R.string.action_finish, this);
		exclude = getArguments().getBoolean(ExtraKeyResolver.resolve(UserField.FLAG));
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		startTask(0);
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		// Only page 1 is requested, with null for the other arguments.
		return new Object[] { StreetService.getStreetPage(getActivity(), null, null, null, 1) };
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		showToast(R.string.msg_remote_failed);
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		adapter.setItems(((StreetPage) result[0]).content, true);
		// An empty result shows the no-street text, and the loop below then does nothing.
		if (!adapter.hasData()) {
			setEmptyText(R.string.empty_no_sub_street);
		}
		// May be null when no streets were passed; every row then counts as unlisted.
		Parcelable[] passed = getArguments().getParcelableArray(ExtraKeyResolver.resolve(ObjectType.STREETS));
		for (int i = 0; i < adapter.getCount(); i++) {
			boolean listed = false;
			for (int j = 0; passed != null && j < passed.length; j++) {
				// Matched by streetId, so passed Street objects need not be the same instances as
				// the fetched ones. Each row is compared against every passed street.
				listed |= ((Street) passed[j]).streetId.equals(adapter.getItem(i).streetId);
			}
			// XOR of listed and exclude: normally the listed streets are checked, while in exclude
			// mode with passed {A} and rows A and B only B is checked.
			listView.setItemChecked(i, listed != exclude);
		}
	}

	/** 完成 */
	@Override
	public void onClick(View v) {
		ArrayList<Street> streets = new ArrayList<Street>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The same XOR as when checking: in exclude mode with B checked among A and B, the
			// result is [A], the unchecked street.
			if (listView.isItemChecked(i) != exclude) {
				streets.add(adapter.getItem(i));
			}
		}
		finishWithResult(Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra(ExtraKeyResolver.resolve(ObjectType.STREETS), streets));
	}

	private class StreetAdapter extends BaseListAdapter<Street> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled; each row is a single TextView showing the street name.
			TextView view = (TextView) (convertView != null ? convertView
					: getActivity().getLayoutInflater().inflate(R.layout.job_form_seeking_street_item, parent, false));
			view.setText(getItem(position).streetName);
			return view;
		}
	}
}
