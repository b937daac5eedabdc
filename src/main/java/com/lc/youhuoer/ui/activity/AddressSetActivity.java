/*
 * Edits an AddressInfo taken from the Intent, or a new one, and returns it in the result Intent's
 * extras. Coordinates that are missing are filled from the stored longitude and latitude settings.
 * Choosing an area runs two tasks in turn: TASK_AREAS loads the city's areas into a list dialog.
 * Picking one clears the business area and starts TASK_BUSINESS_AREAS for that area. OK succeeds
 * only with a non-empty address and a chosen area.
 */
package com.lc.youhuoer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dialog.ListDialogFragment;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;
import com.garbera.framework.data.prefs.PreferenceStore;
import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.dictionary.Area;
import com.lc.youhuoer.content.service.dictionary.BusinessArea;
import com.lc.youhuoer.content.service.dictionary.DictionaryService;
import com.lc.youhuoer.ui.component.address.AddressInfo;

/**
 * 设置地址: 地址文字, 所在城市的区域与其商圈 (字典), 坐标取自带来的地址或最近一次定位.
 * 百度地图 (渲染器) 不在此重建: 地图处是一个普通视图. 结果为 AddressInfo.
 */
public class AddressSetActivity extends YouhuoerActivity implements View.OnClickListener, ListDialogFragment.OnItemSelectListener {
	private static final int TASK_AREAS = 0;
	private static final int TASK_BUSINESS_AREAS = 1;

	private AddressInfo info;
	private EditText addressEdit;
	private Button areaButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_setter);
		info = AddressInfo.fromIntent(getIntent());
		if (info == null) {
			info = new AddressInfo();
		}
		// A coordinate of zero or below counts as unset. Both are replaced only when both stored
		// values are non-empty; otherwise the existing values stay.
		if (info.longitude <= 0.0 || info.latitude <= 0.0) {
			String longitude = PreferenceStore.getString("longitude");
			String latitude = PreferenceStore.getString("latitude");
			if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
				info.longitude = Double.parseDouble(longitude);
				info.latitude = Double.parseDouble(latitude);
			}
		}
		((TextView) findViewById(R.id.location)).setText(info.longitude + ", " + info.latitude);
		addressEdit = (EditText) findViewById(R.id.fullAddress);
		addressEdit.setText(info.address);
		areaButton = (Button) findViewById(R.id.areaSelect);
		areaButton.setOnClickListener(this);
		showArea();
		findViewById(R.id.okButton).setOnClickListener(this);
	}

	private void showArea() {
		if (info.area != null) {
			areaButton.setText(info.businessArea != null ? info.area.getText() + " " + info.businessArea.getText() : info.area.getText());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.areaSelect) {
			// The city comes from the areaId setting first and then from the current area's
			// parentId. For example, with no setting and an area whose parentId is 12, the areas
			// of city 12 are loaded. With neither, a toast is shown and no task starts.
			String cityId = PreferenceStore.getString("areaId");
			if (TextUtils.isEmpty(cityId) && info.area != null && info.area.parentId > 0) {
				cityId = String.valueOf(info.area.parentId);
			}
			if (TextUtils.isEmpty(cityId)) {
				showToast(R.string.failed_location_notfound);
			} else {
				startTask(TASK_AREAS, Integer.valueOf(cityId));
			}
		} else if (addressEdit.getText().toString().trim().isEmpty()) {
			showToast(getString(R.string.failed_empty, getString(R.string.street_address)));
		} else if (info.area == null) {
			showToast(getString(R.string.failed_empty, getString(R.string.street_area)));
		} else {
			// info.address is updated only on success. Backing out leaves the Intent's data
			// unchanged, and the caller gets no result.
			info.address = addressEdit.getText().toString().trim();
			setResult(RESULT_OK, new Intent().putExtras(info.toBundle()));
			finish();
		}
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		// Both tasks run through this method. Any id other than TASK_AREAS loads the business
		// areas of info.area, which onItemSelected sets before it starts that task.
		if (id == TASK_AREAS) {
			return DictionaryService.getAreas(this, (Integer) params[0]);
		}
		return DictionaryService.getBusinessAreas(this, info.area.id);
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		// The task id is passed as the dialog's request id, which lets onItemSelected tell which
		// list a choice came from. The dialog is titled street_area for areas and default_select
		// for business areas.
		ListDialogFragment.show(this, getSupportFragmentManager(), this, id == TASK_AREAS ? R.string.street_area
				: R.string.default_select, id, (TextIdentifiable[]) result);
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		// A failed business-area load shows nothing, so the chosen area stays with no business
		// area.
		if (id == TASK_AREAS) {
			showToast(R.string.msg_remote_failed);
		}
	}

	@Override
	public void onItemSelected(int requestId, int index, String text, TextIdentifiable item) {
		if (requestId == TASK_AREAS) {
			info.area = (Area) item;
			// Clearing businessArea keeps a business area from the previous area from being
			// returned together with the new area.
			info.businessArea = null;
			startTask(TASK_BUSINESS_AREAS);
		} else {
			info.businessArea = (BusinessArea) item;
		}
		showArea();
	}
}
