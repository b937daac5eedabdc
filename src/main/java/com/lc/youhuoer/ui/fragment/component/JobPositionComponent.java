/*
 * Lets the user pick job positions from the dictionary's position groups. In single mode one tap
 * returns at once; in multi mode up to three are checked and returned with a finish button. Groups
 * and their positions are flattened into rows, so list positions and row indexes match, and group
 * rows act as disabled headers. After loading, positions passed in as selected are checked, and
 * the choice returns as an ArrayList under ObjectType.JOBS with RESULT_OK.
 */
package com.lc.youhuoer.ui.fragment.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.R;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.content.service.dictionary.DictionaryService;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.dictionary.JobPositionGroup;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.fragment.HeaderBarFragment;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位: 各职位组的职位, 单选 (点击即返回) 或多选 (至多三个, 完成后返回).
 * 结果为 ObjectType.JOBS 下的 ArrayList&lt;JobPosition&gt;.
 */
public class JobPositionComponent extends HeaderBarFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Upper bound on checked rows in multi mode; a fourth check is undone in onItemClick.
	 */
	private static final int MAX_SELECTED = 3;

	private ListView listView;
	private View loadingView;
	private boolean single;
	/** 职位组与其下的职位, 依次排列 */
	private final List<JobPosition> rows = new ArrayList<JobPosition>();

	/**
	 * @param selected 已选的职位, 可为 null
	 * @param single 单选
	 */
	public static void startForResult(Activity activity, int requestCode, JobPosition[] selected, boolean single) {
		Bundle args = new Bundle();
		// selected may be null; the loaded page then checks nothing.
		args.putParcelableArray(ExtraKeyResolver.resolve(ObjectType.JOBS), selected);
		args.putBoolean(ExtraKeyResolver.resolve(UserField.FLAG), single);
		ReplaceActivity.startPage(activity, "JobPositionPage", args, requestCode);
	}

	@Override
	public int getLayoutId() {
		return R.layout.component_job_position;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		single = getArguments().getBoolean(ExtraKeyResolver.resolve(UserField.FLAG));
		setHeaderTitle(R.string.status_choose_position);
		if (!single) {
			// Only multi mode gets the finish button; single mode returns from onItemClick.
			setRightButton(R.string.action_finish, this);
		}
		loadingView = view.findViewById(R.id.loadingPositions);
		listView = (ListView) view.findViewById(R.id.jobPositions);
		// Single mode keeps no checked state, while multi mode lets the ListView track checks by
		// row index.
		listView.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);
		startTask(0);
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		return DictionaryService.getPositionGroups(getActivity(), true, null);
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		loadingView.setVisibility(View.GONE);
		showToast(R.string.msg_remote_failed);
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		loadingView.setVisibility(View.GONE);
		// Each group is added before its positions: groups A with 2 positions and B with 1 give
		// rows A, a1, a2, B, b1.
		for (JobPositionGroup group : (JobPositionGroup[]) result) {
			rows.add(group);
			for (JobPosition position : group.positions) {
				rows.add(position);
			}
		}
		listView.setAdapter(new PositionAdapter());
		Parcelable[] selected = getArguments().getParcelableArray(ExtraKeyResolver.resolve(ObjectType.JOBS));
		// Skipped in single mode or when nothing was preselected. Group rows are passed over, so
		// only position rows are matched by id.
		for (int i = 0; i < rows.size() && selected != null && !single; i++) {
			for (Parcelable position : selected) {
				if (!(rows.get(i) instanceof JobPositionGroup) && rows.get(i).id == ((JobPosition) position).id) {
					listView.setItemChecked(i, true);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (single) {
			ArrayList<JobPosition> result = new ArrayList<JobPosition>();
			// Headers are disabled, so position here always points to a position row.
			result.add(rows.get(position));
			finishWith(result);
		} else if (listView.getCheckedItemCount() > MAX_SELECTED) {
			// The ListView has already toggled the row before this call, so a fourth check raises
			// the count to 4 and is undone here.
			listView.setItemChecked(position, false);
			showToast(R.string.position_more_then_three);
		}
	}

	/** 多选的完成 */
	@Override
	public void onClick(View v) {
		ArrayList<JobPosition> result = new ArrayList<JobPosition>();
		// Rows are walked in order, so the result follows list order, not tap order.
		for (int i = 0; i < rows.size(); i++) {
			if (listView.isItemChecked(i)) {
				result.add(rows.get(i));
			}
		}
		finishWith(result);
	}

	private void finishWith(ArrayList<JobPosition> positions) {
		finishWithResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraKeyResolver.resolve(ObjectType.JOBS), positions));
	}

	/** 职位组为不可选的标题行 */
	private class PositionAdapter extends ArrayAdapter<JobPosition> {
		PositionAdapter() {
			// The multiple-choice row layout shows a check mark only in multi mode.
			super(getActivity(), single ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice, rows);
		}

		@Override
		public boolean isEnabled(int position) {
			return !(getItem(position) instanceof JobPositionGroup);
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep header rows and position rows from being recycled into each
			// other.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isEnabled(position) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position rows use ArrayAdapter's own layout; headers use the platform category
			// style.
			TextView view = (TextView) (isEnabled(position) ? super.getView(position, convertView, parent) : convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(android.R.layout.preference_category, parent, false));
			// Row text comes from getText, replacing the toString text that ArrayAdapter would
			// set.
			view.setText(getItem(position).getText());
			return view;
		}
	}
}
