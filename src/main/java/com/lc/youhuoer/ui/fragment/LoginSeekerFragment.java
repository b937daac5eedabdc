/*
 * Phone-and-password login screen for the seeker account type, with links to registration,
 * password recovery and the publisher login page. A click validates the input, then starts task 0.
 * Task 0 runs through onTaskStart (shows a loading dialog keyed "user_login"), requestData (calls
 * the account service) and onTaskSuccess or onRequestFailed (dismiss that dialog under the same
 * key). A relogin flag read from the arguments in onCreate drives the startup prompt and also
 * makes back and up navigation jump to the main screen's Me tab instead of returning.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dialog.DialogHelper;
import com.lc.youhuoer.R;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.content.prefs.AccountPrefs;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.account.LoginResponse;
import com.lc.youhuoer.ui.activity.MainActivity;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.util.InputValidator;
import com.lc.youhuoer.view.LoadingDialog;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;

public class LoginSeekerFragment extends HeaderBarFragment implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them relogin stays false.
        if (getArguments() != null) {
            relogin = getArguments().getBoolean(ExtraKeyResolver.resolve(UserField.FLAG));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.seeker_login_fragment;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        setHeaderTitle(R.string.title_login_seeker);

        passwordEdit = (EditText) contentView.findViewById(R.id.psdEdit);
        phoneEdit = (EditText) contentView.findViewById(R.id.phoneEdit);

        // The link is hidden only when arguments exist and carry DEEP explicitly false. With no
        // arguments, or arguments lacking DEEP, getBoolean falls back to true, so forbidPublisher
        // is false and the link stays.
        boolean forbidPublisher = getArguments() != null && !getArguments().getBoolean(ExtraKeyResolver.resolve(UserField.DEEP), true);
        if (forbidPublisher) {
            contentView.findViewById(R.id.publisherLogin).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.publisherLogin).setOnClickListener(this);
        }

        contentView.findViewById(R.id.login).setOnClickListener(this);
        contentView.findViewById(R.id.forgotPsd).setOnClickListener(this);
        contentView.findViewById(R.id.register).setOnClickListener(this);

        // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens; it is
        // set on the host activity's window, so it affects everything that window shows.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because the two EditText fields are only assigned in
        // onViewCreated.
        fillSavedAccount();
        if (relogin) {
            // Shown whenever the activity is created while relogin is set, including recreation,
            // since the flag is re-read from the retained arguments.
            DialogHelper.show(getActivity(), getFragmentManager(), this, R.string.msg_account_status_change_will_relogin, R.string.action_login);
        }
    }

    @Override
    public boolean onBackPressed() {
        return exitToMainIfRelogin() ? true : super.onBackPressed();
    }

    @Override
    public boolean onNavigateUp() {
        return exitToMainIfRelogin() ? true : super.onNavigateUp();
    }

    /**
     * Returns relogin so both navigation overrides consume the event when it is set, start the Me
     * tab and skip the parent handler.
     */
    private boolean exitToMainIfRelogin() {
        if (relogin) {
            MainActivity.start(getActivity(), MainActivity.TAB_ME);
        }
        return relogin;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                // Phone is checked before password, and only the first failing message is shown; a
                // non-null string from InputValidator means invalid.
                String validateErrMsg = InputValidator.checkPhoneFormat(phoneEdit);
                if (validateErrMsg != null) {
                    showToast(validateErrMsg);
                    break;
                }

                validateErrMsg = InputValidator.checkPassword(passwordEdit);
                if (validateErrMsg != null) {
                    showToast(validateErrMsg);
                    break;
                }

                // Passes the Editable objects themselves; requestData calls toString on them, so
                // the text sent is whatever the fields hold when the request runs.
                startTask(0, new Object[]{phoneEdit.getText(), passwordEdit.getText()});
                break;

            case R.id.register:
                ReplaceActivity.startPage(getActivity(), "RegisterSeekerPage", null);
                break;

            case R.id.forgotPsd:
                Bundle args = new Bundle();
                args.putBoolean(ExtraKeyResolver.resolve(UserField.TYPE), false);
                if (phoneEdit.getText() != null) {
                    args.putString(ExtraKeyResolver.resolve(UserField.MOBILE),  phoneEdit.getText().toString());
                }
                ReplaceActivity.startPage(getActivity(), "ForgotPsdPage", args);
                break;

            case R.id.publisherLogin:
                Bundle bundle = new Bundle();
                // Sets DEEP false, the same key this fragment reads in onViewCreated to hide its
                // own publisher link.
                bundle.putBoolean(ExtraKeyResolver.resolve(UserField.DEEP), false);
                ReplaceActivity.startPage(getActivity(), "LoginPublisherPage", bundle);
                break;
        }
    }

    private void fillSavedAccount() {
        // The password is cleared; the phone field is prefilled from the mobile number saved in
        // account preferences.
        passwordEdit.setText("");
        phoneEdit.setText(AccountPrefs.getSavedMobile(getActivity()));
    }

    @Override
    public boolean onTaskStart(int id, boolean fromCache, Object[] params) {
        if (id == 0) {
            // The key "user_login" must match the dismiss calls below, or the dialog stays up.
            LoadingDialog.show(getActivity(), "user_login");
        }
        return super.onTaskStart(id, fromCache, params);
    }

    @Override
    public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        if (id == 0) {
            // params[0] is the phone and params[1] the password, in the order built in onClick;
            // the one-element result array is read back as results[0].
            LoginResponse response = AccountService.login(getActivity(), params[0].toString(), params[1].toString(), Account.TYPE_SEEKER);
            return new Object[]{response};
        }
        return super.requestData(id, params);
    }

    @Override
    public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
        super.onRequestFailed(id, result, fromCache, params);
        LoadingDialog.dismiss("user_login");
    }

    @Override
    public void onTaskSuccess(int id, Object[] results, boolean fromCache, Object[] params) {
        if (id == 0) {
            LoadingDialog.dismiss("user_login");
            LoginResponse response = (LoginResponse) results[0];
            // Success goes to the Me tab. Error code 3002 opens seeker registration with the typed
            // phone and password passed along. Any other failure shows the server's message.
            if (response.isSuccess()) {
                showToast(R.string.tip_login_success);
                MainActivity.start(getActivity(), MainActivity.TAB_ME);
            } else if (response.isError(3002)) {
                showToast(R.string.msg_wel_register);
                Bundle args = new Bundle();
                args.putString(ExtraKeyResolver.resolve(UserField.MOBILE), params[0].toString());
                args.putString(ExtraKeyResolver.resolve(UserField.PASSWORD), params[1].toString());
                ReplaceActivity.startPage(getActivity(), "RegisterSeekerPage", args);
            } else {
                showToast(response.msg);
            }
        }
    }

    /**
     * Assigned in onViewCreated; fillSavedAccount and onClick depend on them being set.
     */
    private EditText passwordEdit, phoneEdit;
    /**
     * Read once from the arguments in onCreate and not changed afterwards.
     */
    private boolean relogin;
}
