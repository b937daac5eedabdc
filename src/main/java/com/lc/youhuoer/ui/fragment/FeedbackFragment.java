/*
 * Feedback screen. The submit button checks that the content box is not empty, then starts task 0
 * with the trimmed content and contact. requestData sends them with AppCommonService.sendFeedback,
 * and onTaskSuccess shows a toast and closes the page only when the response reports success. A
 * failed request or an unsuccessful response shows the same failure toast and leaves the page open
 * for another try.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.common.AppCommonService;
import com.lc.youhuoer.util.InputValidator;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;

/**
 * 意见反馈: 内容与联系方式.
 */
public class FeedbackFragment extends HeaderBarFragment implements View.OnClickListener {
	private EditText contentEdit, contactEdit;

	@Override
	public int getLayoutId() {
		return R.layout.feedback_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(R.string.menu_feedback);
		contentEdit = (EditText) view.findViewById(R.id.content);
		contactEdit = (EditText) view.findViewById(R.id.contactEdit);
		view.findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the content is required; an empty contact is sent as an empty string.
		if (InputValidator.isViewEmpty(contentEdit)) {
			showToast(R.string.msg_request_feedback);
		} else {
			// params[0] is the content and params[1] the contact, in the order requestData reads
			// them.
			startTask(0, contentEdit.getText().toString().trim(), contactEdit.getText().toString().trim());
		}
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		// The response is wrapped in a one-element array, which onTaskSuccess reads as result[0].
		return new Object[] { AppCommonService.sendFeedback(getActivity(), (String) params[0], (String) params[1]) };
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		showToast(R.string.msg_submit_feedback_failed);
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		// A reply can arrive without error and still report failure, which is handled like a
		// failed request.
		if (((Response) result[0]).isSuccess()) {
			showToast(R.string.msg_submit_feedback_success);
			// The page closes only after a successful submission.
			finish();
		} else {
			showToast(R.string.msg_submit_feedback_failed);
		}
	}
}
