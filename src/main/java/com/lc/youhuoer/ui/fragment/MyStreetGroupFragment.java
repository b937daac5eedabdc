/*
 * Lists the publisher's street groups as a single-choice list and checks the one passed in the
 * arguments. The add button asks for a name; a non-empty name runs TASK_ADD, and the new group is
 * appended and its id recorded. Tapping any row returns that group with RESULT_OK, together with a
 * NEW flag that is true only for groups created on this page.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dialog.DialogUtils;
import com.lc.youhuoer.ItemState;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.R;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.service.street.StreetGroup;
import com.lc.youhuoer.content.service.street.StreetGroupResponse;
import com.lc.youhuoer.content.service.street.StreetService;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;

import java.util.HashSet;
import java.util.Set;

/**
 * 发布人的街铺组: 选一个交回街铺表单 (ObjectType.STREET_GROUP, 刚建的带 ItemState.NEW), 或新建一个.
 */
public class MyStreetGroupFragment extends ListViewFragment implements View.OnClickListener, DialogUtils.InputListener {
	private static final int TASK_LOAD = 0;
	private static final int TASK_ADD = 1;

	/**
	 * Filled by TASK_LOAD and grown by TASK_ADD; positions in listView map directly to its items.
	 */
	private final GroupAdapter adapter = new GroupAdapter();
	/** 在本页新建的组 */
	private final Set<String> created = new HashSet<String>();
	/**
	 * The group passed in the arguments; it is used only to check the matching row, and when it is
	 * null no row is checked.
	 */
	private StreetGroup current;

	@Override
	public int getLayoutId() {
		return R.layout.my_street_group_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(R.string.title_choose_street_group);
		if (getArguments() != null) {
			current = getArguments().getParcelable(ExtraKeyResolver.resolve(ObjectType.STREET_GROUP));
		}
		view.findViewById(R.id.addStreetGroup).setOnClickListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		startTask(TASK_LOAD);
	}

	@Override
	public void onClick(View v) {
		// Only the add button registers this listener. The dialog's answer arrives in onInput.
		DialogUtils.showDialog(getActivity(), R.string.msg_request_group_name, 20, this);
	}

	@Override
	public void onInput(String name) {
		// An empty name starts no task.
		if (!name.isEmpty()) {
			startTask(TASK_ADD, name);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StreetGroup group = adapter.getItem(position);
		Intent data = new Intent().putExtra(ExtraKeyResolver.resolve(ObjectType.STREET_GROUP), group)
				.putExtra(ExtraKeyResolver.resolve(ItemState.NEW), created.contains(group.id));
		finishWithResult(Activity.RESULT_OK, data);
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		if (id == TASK_LOAD) {
			// The load returns the group array itself as the result, which onTaskSuccess casts to
			// StreetGroup[]; the add response is wrapped in a one-element array.
			return StreetService.getStreetGroups(getActivity());
		}
		return new Object[] { StreetService.addStreetGroup(getActivity(), (String) params[0]) };
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		// DATA_NOT_FOUND from either task shows the empty text; every other failure shows a toast.
		if (result == TaskResult.DATA_NOT_FOUND) {
			setEmptyText(R.string.empty_street_group);
		} else {
			showToast(R.string.msg_remote_failed);
		}
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		if (id == TASK_LOAD) {
			adapter.setItems((StreetGroup[]) result, true);
		} else {
			StreetGroupResponse response = (StreetGroupResponse) result[0];
			if (!response.isSuccess()) {
				showToast(response.hasMessage() ? response.msg : getString(R.string.msg_create_failed));
				return;
			}
			// The id is recorded before the group is added, so tapping it right away returns NEW
			// as true.
			created.add(response.id);
			adapter.addItems(new StreetGroup[] { response.formatResponse() }, true);
		}
		// Runs after both a load and an add and matches by id, so the passed group stays checked
		// after the list changes. Example: groups [a, b, c] with current b checks row 1 only.
		for (int i = 0; i < adapter.getCount() && current != null; i++) {
			listView.setItemChecked(i, adapter.getItem(i).id.equals(current.id));
		}
	}

	private class GroupAdapter extends BaseListAdapter<StreetGroup> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is cast straight to TextView, so the street_group_item layout's root
			// must be a TextView.
			TextView view = (TextView) (convertView != null ? convertView
					: getActivity().getLayoutInflater().inflate(R.layout.street_group_item, parent, false));
			view.setText(getItem(position).name);
			return view;
		}
	}
}
