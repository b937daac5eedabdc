/*
 * Resets a seeker's password from a phone number, an SMS code and a new password. The code button
 * checks only the phone and runs TASK_REQUEST_CODE; onTaskStart starts the CodeButton countdown
 * for it. Submit checks all three fields, runs TASK_RESET and shows a loading dialog tagged
 * "forgot_psd". Each failure path stops the countdown or dismisses that dialog, and a successful
 * reset finishes the page. The phone can be prefilled from the MOBILE argument.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lc.youhuoer.R;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.ServiceConstants;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.ui.widget.CodeButton;
import com.lc.youhuoer.util.InputValidator;
import com.lc.youhuoer.view.LoadingDialog;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;

/**
 * 找回密码: 手机号, 发到手机的验证码, 新密码.
 */
public class ForgotPsdFragment extends HeaderBarFragment implements View.OnClickListener {
	private static final int TASK_REQUEST_CODE = 0;
	private static final int TASK_RESET = 1;

	private EditText phoneEdit, codeEdit, passwordEdit;
	private CodeButton codeButton;

	@Override
	public int getLayoutId() {
		return R.layout.forgot_password_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(R.string.page_forgotpsd);
		phoneEdit = (EditText) view.findViewById(R.id.phoneEdit);
		codeEdit = (EditText) view.findViewById(R.id.codeEdit);
		passwordEdit = (EditText) view.findViewById(R.id.newPsdEdit);
		codeButton = (CodeButton) view.findViewById(R.id.getCode);
		// This is the same action constant requestData sends with the code request.
		codeButton.setType(ServiceConstants.FORGOT_PASSWORD_ACTION);
		codeButton.setOnClickListener(this);
		view.findViewById(R.id.submit).setOnClickListener(this);
		if (getArguments() != null) {
			phoneEdit.setText(getArguments().getString(ExtraKeyResolver.resolve(UserField.MOBILE)));
		}
	}

	@Override
	public void onClick(View v) {
		// The phone is checked for both buttons; the code and then the password are checked only
		// on submit. Checking stops at the first error, which is shown as a toast.
		String error = InputValidator.checkPhoneFormat(phoneEdit);
		if (error == null && v.getId() == R.id.submit) {
			error = InputValidator.checkVerifyCode(codeEdit);
			if (error == null) {
				error = InputValidator.checkPassword(passwordEdit);
			}
		}
		if (error != null) {
			showToast(error);
		} else if (v.getId() == R.id.getCode) {
			startTask(TASK_REQUEST_CODE, phoneEdit.getText().toString());
		} else {
			// The parameter order phone, code, password is the order requestData reads as
			// params[0..2].
			startTask(TASK_RESET, phoneEdit.getText().toString(), codeEdit.getText().toString(), passwordEdit.getText().toString());
		}
	}

	@Override
	public boolean onTaskStart(int id, boolean fromCache, Object[] params) {
		if (id == TASK_REQUEST_CODE) {
			codeButton.startCountdown();
		} else {
			// The tag "forgot_psd" must match both dismiss calls, or the dialog stays up.
			LoadingDialog.show(getActivity(), "forgot_psd");
		}
		return true;
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		if (id == TASK_REQUEST_CODE) {
			// Requests the code for the seeker account type with the forgot-password action.
			return new Object[] { AccountService.requestValidateCode(getActivity(), (String) params[0],
					ServiceConstants.FORGOT_PASSWORD_ACTION, Account.TYPE_SEEKER) };
		}
		return new Object[] { AccountService.resetPassword(getActivity(), (String) params[0], (String) params[1], (String) params[2]) };
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		if (id == TASK_REQUEST_CODE) {
			codeButton.stopCountdown();
			showToast(R.string.failed_gen_validate_code);
		} else {
			LoadingDialog.dismiss("forgot_psd");
			showToast(R.string.msg_forgot_psd_failed);
		}
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		Response response = (Response) result[0];
		if (id == TASK_REQUEST_CODE) {
			// On success the countdown keeps running; on failure it stops so the user can request
			// again at once.
			if (response.isSuccess()) {
				showToast(R.string.msg_gen_validate_code_success);
				return;
			}
			codeButton.stopCountdown();
		} else {
			LoadingDialog.dismiss("forgot_psd");
			if (response.isSuccess()) {
				showToast(R.string.msg_forgot_psd_success);
				finish();
				return;
			}
		}
		// A server message wins; otherwise the default text depends on which task failed.
		if (response.hasMessage()) {
			showToast(response.msg);
		} else {
			showToast(id == TASK_REQUEST_CODE ? R.string.failed_gen_validate_code : R.string.msg_forgot_psd_failed);
		}
	}
}
