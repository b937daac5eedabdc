/*
 * Changes the mobile number bound to the current account. In transfer mode the same flow is shown
 * with transfer wording. The current number is read from AppSession and shown masked. Task 0
 * requests a verification code for the entered number while the code button counts down. Task 1
 * sends the old number, the new number and the code, and closes the page on success. The header's
 * right button logs out and returns to MainActivity.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.ServiceConstants;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.account.LoginResponse;
import com.lc.youhuoer.ui.activity.MainActivity;
import com.lc.youhuoer.ui.widget.CodeButton;
import com.lc.youhuoer.util.InputValidator;
import com.lc.youhuoer.view.LoadingDialog;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;

public class RebindMobileFragment extends HeaderBarFragment implements View.OnClickListener {
    private TextView oldPhoneEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private CodeButton codeButton;

    @Override
    public int getLayoutId() {
        return R.layout.rebind_mobile_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setRightButton(R.string.action_logout, this);

        final Button rebindButton = (Button) view.findViewById(R.id.rebind);
        rebindButton.setOnClickListener(this);

        final TextView oldPhoneTitle = (TextView) view.findViewById(R.id.oldPhoneTitle);
        oldPhoneEdit = (TextView) view.findViewById(R.id.oldPhoneEdit);
        
        String oldPhone = null;
        // The old number is read only for a logged-in session; otherwise the old-phone field stays
        // empty, and the rebind click later does nothing.
        if(isLoggedIn()) {
            oldPhone = AppSession.getInstance().account.mobile;
        }
        if(oldPhone != null) {
            // Keeps the first three and last four digits, for example 12345678901 becomes
            // 123***8901.
            String tenyPhone = oldPhone.substring(0, 3) + "***" +  oldPhone.substring(oldPhone.length() - 4, oldPhone.length());
            oldPhoneEdit.setText(tenyPhone);
        }

        final TextView phoneTitle = (TextView) view.findViewById(R.id.phoneTitle);
        phoneEdit = (EditText) view.findViewById(R.id.phoneEdit);
        codeEdit = (EditText) view.findViewById(R.id.codeEdit);

        // Transfer mode only changes the title and labels; the code and rebind tasks are the same.
        if(isTransferMode()) {
            setHeaderTitle(R.string.menu_rebind_phone);

            rebindButton.setText(R.string.action_transfer_account);
            oldPhoneTitle.setText(R.string.phone_transfer_old);
            phoneEdit.setHint(R.string.phone_transfer_hint);
            phoneTitle.setText(R.string.phone_transfer);
        }

        codeButton = (CodeButton) view.findViewById(R.id.getCode);
        codeButton.setType("rebindmobile");
        codeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightButton:
                // Logs out first, then opens MainActivity.
                AccountService.logout(getActivity());
                MainActivity.start(getActivity());
                break;
            case R.id.getCode:
                final String phoneError = InputValidator.checkPhoneFormat(phoneEdit);
                if (null != phoneError) {
                    showToast(phoneError);
                } else {
                    // The new number is passed as params[0] and reaches requestValidateCode
                    // together with the rebind-mobile action constant.
                    startTask(0, new Object[]{phoneEdit.getText().toString()});
                }
                break;
            case R.id.rebind:
                final String phoneError0 = InputValidator.checkPhoneFormat(phoneEdit);
                if (null != phoneError0) {
                    showToast(phoneError0);
                    return ;
                }
                final String codeError = InputValidator.checkVerifyCode(codeEdit);
                if (null != codeError) {
                    showToast(codeError);
                    return ;
                }
                // The rebind request runs only when an old number is displayed. The session's
                // unmasked mobile, not the masked text, is sent as params[0], followed by the new
                // number and the code.
                if (oldPhoneEdit.getText() != null && !TextUtils.isEmpty(oldPhoneEdit.getText().toString())) {
                    startTask(1, new Object[]{AppSession.getInstance().account.mobile, phoneEdit.getText().toString(),
                            codeEdit.getText().toString()});
                }
                break;
        }
    }

    @Override
    public boolean onTaskStart(int taskId, boolean fromCache, Object[] params) {
        if(taskId == 0) {
            // The countdown starts as the request begins, and both failure paths stop it so a new
            // code can be requested.
            codeButton.startCountdown();
        } else if(taskId == 1) {
            // The same tag must be used by the LoadingDialog.dismiss calls in the failure and
            // success handlers.
            LoadingDialog.show(getActivity(), "user_rebind_mobile");
        }
        return super.onTaskStart(taskId, fromCache, params);
    }

    @Override
    public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        if(taskId == 0) {
            // getRequestTag() is passed along with the code request.
            return new Object[] { AccountService.requestValidateCode(getActivity(),
                    params[0].toString(), ServiceConstants.REBIND_MOBILE_ACTION, getRequestTag()) };
        } else if(taskId == 1) {
            return new Object[] { AccountService.rebindMobile(getActivity(),
                    params[0].toString(), params[1].toString(), params[2].toString()) };
        }
        return super.requestData(taskId, params);
    }

    @Override
    public void onRequestFailed(int taskId, TaskResult errType, boolean fromCache, Object[] taskParams) {
        super.onRequestFailed(taskId, errType, fromCache, taskParams);
        if(taskId == 0) {
            codeButton.stopCountdown();
            showToast(R.string.failed_gen_validate_code);
        } else if(taskId == 1) {
            LoadingDialog.dismiss("user_rebind_mobile");
            showToast(R.string.msg_rebind_mobile_failed);
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object[] results, boolean fromCache, Object[] taskParams) {
        if(taskId == 0) {
            final Response response = (Response) results[0];
            if(response.isSuccess()) {
                showToast(R.string.msg_gen_validate_code_success);
            } else {
                // A response that arrives but reports failure also stops the countdown. The server
                // message is shown when there is one, otherwise a generic failure text.
                codeButton.stopCountdown();
                if(response.hasMessage())
                    showToast(response.msg);
                else
                    showToast(R.string.failed_gen_validate_code);
            }
        } else if(taskId == 1) {
            LoadingDialog.dismiss("user_rebind_mobile");
            // The rebind result is read as a LoginResponse; only success closes the page, and
            // otherwise the user stays on the form to retry.
            LoginResponse rs = (LoginResponse) results[0];
            if (rs.isSuccess()) {
                showToast(R.string.msg_rebind_mobile_success);
                finish();
            } else {
                if(rs.hasMessage())
                    showToast(rs.msg);
                else
                    showToast(R.string.msg_rebind_mobile_failed);
            }
        }
    }
}
