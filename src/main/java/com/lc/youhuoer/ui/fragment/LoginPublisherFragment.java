/*
 * Logs a publisher in with a phone number and an SMS code. The phone is prefilled from the mobile
 * saved in AccountPrefs. The code button runs TASK_REQUEST_CODE with the CodeButton countdown, and
 * login runs TASK_LOGIN under a loading dialog tagged "publisher_login". A successful login opens
 * MainActivity on TAB_ME. A response with error 3002 sends the user to publisher registration,
 * carrying the phone number along.
 */
package com.lc.youhuoer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lc.youhuoer.R;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.content.prefs.AccountPrefs;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.ServiceConstants;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.ui.activity.MainActivity;
import com.lc.youhuoer.ui.activity.RegisterPublisherActivity;
import com.lc.youhuoer.ui.widget.CodeButton;
import com.lc.youhuoer.util.InputValidator;
import com.lc.youhuoer.view.LoadingDialog;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;

/**
 * 发布人登录: 手机号与发到手机的验证码; 未注册的手机号去注册发布人.
 */
public class LoginPublisherFragment extends HeaderBarFragment implements View.OnClickListener {
	private static final int TASK_REQUEST_CODE = 0;
	private static final int TASK_LOGIN = 1;

	private EditText phoneEdit, codeEdit;
	private CodeButton codeButton;

	@Override
	public int getLayoutId() {
		return R.layout.publisher_login_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(R.string.title_login_publisher);
		phoneEdit = (EditText) view.findViewById(R.id.phoneEdit);
		phoneEdit.setText(AccountPrefs.getSavedMobile(getActivity()));
		codeEdit = (EditText) view.findViewById(R.id.codeEdit);
		codeButton = (CodeButton) view.findViewById(R.id.getCode);
		// The same LOGIN_ACTION is sent with the code request in requestData.
		codeButton.setType(ServiceConstants.LOGIN_ACTION);
		codeButton.setOnClickListener(this);
		view.findViewById(R.id.login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone is checked for both buttons, the code only for login; the first error becomes
		// a toast and no task starts.
		String error = InputValidator.checkPhoneFormat(phoneEdit);
		if (error == null && v.getId() == R.id.login) {
			error = InputValidator.checkVerifyCode(codeEdit);
		}
		if (error != null) {
			showToast(error);
		} else if (v.getId() == R.id.getCode) {
			startTask(TASK_REQUEST_CODE, phoneEdit.getText().toString());
		} else {
			startTask(TASK_LOGIN, phoneEdit.getText().toString(), codeEdit.getText().toString());
		}
	}

	@Override
	public boolean onTaskStart(int id, boolean fromCache, Object[] params) {
		if (id == TASK_REQUEST_CODE) {
			codeButton.startCountdown();
		} else {
			// The tag must match the dismiss calls in both result callbacks.
			LoadingDialog.show(getActivity(), "publisher_login");
		}
		return true;
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		if (id == TASK_REQUEST_CODE) {
			// Both tasks use the publisher account type.
			return new Object[] { AccountService.requestValidateCode(getActivity(), (String) params[0], ServiceConstants.LOGIN_ACTION, Account.TYPE_PUBLISHER) };
		}
		return new Object[] { AccountService.login(getActivity(), (String) params[0], (String) params[1], Account.TYPE_PUBLISHER) };
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		if (id == TASK_REQUEST_CODE) {
			codeButton.stopCountdown();
			showToast(R.string.failed_gen_validate_code);
		} else {
			LoadingDialog.dismiss("publisher_login");
			showToast(R.string.msg_failed);
		}
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		Response response = (Response) result[0];
		if (id == TASK_REQUEST_CODE) {
			// On success the countdown keeps running; a failed request stops it so the button can
			// be used again.
			if (response.isSuccess()) {
				showToast(R.string.msg_gen_validate_code_success);
				return;
			}
			codeButton.stopCountdown();
		} else {
			LoadingDialog.dismiss("publisher_login");
			if (response.isSuccess()) {
				showToast(R.string.tip_login_success);
				// This fragment does not finish itself here; it only starts MainActivity on the
				// "me" tab.
				MainActivity.start(getActivity(), MainActivity.TAB_ME);
				return;
			}
		}
		// Checked after a failed code request as well as a failed login. params[0] is the phone in
		// both tasks, as passed from onClick.
		if (response.isError(3002)) {
			// 未注册: 带着手机号去注册
			showToast(R.string.tip_wel_publisher_register);
			startActivity(new Intent(getActivity(), RegisterPublisherActivity.class)
					.putExtra(ExtraKeyResolver.resolve(UserField.MOBILE), (String) params[0]));
		} else {
			// The server message is preferred, with msg_failed as the fallback.
			showToast(response.hasMessage() ? response.msg : getString(R.string.msg_failed));
		}
	}
}
