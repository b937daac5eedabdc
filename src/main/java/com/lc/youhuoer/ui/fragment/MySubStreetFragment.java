/*
 * Lists the publisher's streets with a recruiting switch on each row, and opens the street form
 * page to edit a street or add one. TASK_LOAD fetches the first page of streets. TASK_STATUS sends
 * a new status for one street and, if the server accepts it, reloads the publisher profile. The
 * Street objects in the adapter are the same ones passed as task parameters, so a successful
 * change is written straight into them. Changes set RESULT_OK on the activity.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.publisher.PublisherService;
import com.lc.youhuoer.content.service.street.Street;
import com.lc.youhuoer.content.service.street.StreetForm;
import com.lc.youhuoer.content.service.street.StreetPage;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.component.params.StreetFormParams;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;

/**
 * 发布人的街铺: 各街铺与其招聘状态; 打开一个编辑, 新增一个, 开始或停止在一个街铺招聘.
 * 街铺有变化时结果为 RESULT_OK, 我的页面随之刷新.
 */
public class MySubStreetFragment extends ListViewFragment implements View.OnClickListener {
	private static final int TASK_LOAD = 0;
	private static final int TASK_STATUS = 1;
	/**
	 * Request code for the form page; a RESULT_OK return under it reloads the list.
	 */
	private static final int REQUEST_STREET = 1001;
	/** 街铺的招聘状态 */
	private static final int STATUS_RECRUITING = 1;
	/**
	 * Any status other than STATUS_RECRUITING is shown as not recruiting, both in the row text and
	 * in the toggle.
	 */
	private static final int STATUS_STOPPED = 0;

	private final StreetAdapter adapter = new StreetAdapter();

	@Override
	public int getLayoutId() {
		return R.layout.my_street_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(R.string.title_my_street);
		view.findViewById(R.id.actionContainer).setOnClickListener(this);
		listView.setAdapter(adapter);
		startTask(TASK_LOAD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StreetFormParams params = new StreetFormParams();
		params.street = new StreetForm();
		// Only the street id is set on the form handed to the form page.
		params.street.streetId = adapter.getItem(position).streetId;
		ReplaceActivity.startPage(getActivity(), "StreetFormPage", params.toBundle(), REQUEST_STREET);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionContainer) {
			// Adding a street opens the form page with empty parameters.
			ReplaceActivity.startPage(getActivity(), "StreetFormPage", new StreetFormParams().toBundle(), REQUEST_STREET);
		} else {
			// 一行的招聘开关
			Street street = adapter.getItem((Integer) v.getTag());
			// The row's tag holds its adapter position, set in getView. The task gets the Street
			// and the opposite status: status 1 sends 0, and status 0 sends 1.
			startTask(TASK_STATUS, street, street.status == STATUS_RECRUITING ? STATUS_STOPPED : STATUS_RECRUITING);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_STREET && resultCode == Activity.RESULT_OK) {
			// Marks this page as changed before reloading, so the page that opened it can refresh
			// too.
			setResultCode(Activity.RESULT_OK);
			startTask(TASK_LOAD);
		}
	}

	@Override
	public boolean onTaskStart(int id, boolean fromCache, Object[] params) {
		showLoading(true);
		return true;
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		if (id == TASK_LOAD) {
			// Only page 1 is requested, wrapped in a one-element array that onTaskSuccess unpacks.
			return new Object[] { StreetService.getStreetPage(getActivity(), null, null, null, 1) };
		}
		StreetForm form = new StreetForm();
		// params[0] is the Street and params[1] the new status, in the order onClick passed them.
		form.streetId = ((Street) params[0]).streetId;
		form.status = (Integer) params[1];
		Response response = StreetService.updateStreet(getActivity(), form);
		if (response.isSuccess()) {
			// The publisher profile is reloaded only after a successful update.
			PublisherService.loadPublisher(getActivity());
		}
		return new Object[] { response };
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		showLoading(false);
		showToast(R.string.msg_remote_failed);
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		showLoading(false);
		if (id == TASK_LOAD) {
			StreetPage page = (StreetPage) result[0];
			adapter.setItems(page.content, true);
			// The empty text is set only when the loaded page has no streets.
			if (!adapter.hasData()) {
				setEmptyText(R.string.empty_no_sub_street);
			}
		} else if (((Response) result[0]).isSuccess()) {
			((Street) params[0]).status = (Integer) params[1];
			// The new status was just written into the shared Street, so redrawing updates both
			// the row text and the toggle.
			adapter.notifyDataSetChanged();
			setResultCode(Activity.RESULT_OK);
		} else {
			// A rejected update shows the server's message and leaves the stored status unchanged.
			showToast(((Response) result[0]).msg);
		}
	}

	private class StreetAdapter extends BaseListAdapter<Street> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getActivity().getLayoutInflater().inflate(R.layout.street_self_item, parent, false);
			Street street = getItem(position);
			((TextView) view.findViewById(R.id.streetName)).setText(street.streetName);
			((TextView) view.findViewById(R.id.streetAddress)).setText(street.streetAddress);
			boolean recruiting = street.status == STATUS_RECRUITING;
			((TextView) view.findViewById(R.id.status)).setText(recruiting ? R.string.status_recruiting : R.string.status_notrecruiting);
			CheckBox toggle = (CheckBox) view.findViewById(R.id.statusToggle);
			// The checked state is rebuilt from status on every bind, so a recycled row never
			// keeps an old value.
			toggle.setChecked(recruiting);
			// The position stored as the tag lets onClick find this row's Street.
			toggle.setTag(position);
			toggle.setOnClickListener(MySubStreetFragment.this);
			return view;
		}
	}
}
