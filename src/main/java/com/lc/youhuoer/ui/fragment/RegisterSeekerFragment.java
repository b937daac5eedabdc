/*
 * Registers a job seeker by collecting an avatar, job positions, phone, verification code,
 * password and an optional requirement text into a SeekerRegisterForm, which is kept across
 * instance-state saves. Clicks validate input and start numbered tasks. requestData performs the
 * service call for each task id, and onTaskStart, onRequestFailed and onTaskSuccess update the
 * code button, loading dialog and toasts. Registering is chained: unless the avatar was already
 * uploaded, the upload task runs first, and its success swaps the local path for the upload result
 * and starts the register task. Activity results for request codes 1001 and 1002 feed job
 * positions and the cropped photo back into the form.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.photo.PhotoSelectorActivity;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.ServiceConstants;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.account.LoginResponse;
import com.lc.youhuoer.content.service.account.SeekerRegisterForm;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.ui.activity.MainActivity;
import com.lc.youhuoer.ui.fragment.component.JobPositionComponent;
import com.lc.youhuoer.ui.widget.CodeButton;
import com.lc.youhuoer.util.BitmapUtils;
import com.lc.youhuoer.util.ImageUploader;
import com.lc.youhuoer.util.InputValidator;
import com.lc.youhuoer.view.LoadingDialog;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;

import java.util.ArrayList;

public class RegisterSeekerFragment extends HeaderBarFragment implements View.OnClickListener
{
    // task ids.
    private static final int TASK_REQUEST_CODE = 0;

    private static final int TASK_UPLOAD_AVATAR = 1;

    private static final int TASK_REGISTER_SEEKER = 2;

    // views.
    private ImageView avatarView;

    private View avatarTip;

    private EditText phoneEdit;

    private EditText codeEdit;

    private EditText passwordEdit;

    private EditText requirementEdit;

    private CodeButton codeButton;

    private Button jobPositionButton;
    
    private LoadingDialog loadingDialog;
    
    TextView requirementLimit;

    // data.
    private SeekerRegisterForm seekerForm;

    /**
     * Stays false until the user goes through one of the tip's buttons, and until then tapping the
     * avatar shows the tip instead of the picker. It is not saved in instance state, so after
     * recreation the tip appears again.
     */
    private boolean avatarChosen;

    /**
     * True once seekerForm.avatarUrl holds the upload result rather than a local file path; it is
     * saved with the form so a recreated fragment does not upload the same photo twice.
     */
    private boolean avatarUploaded;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ImageUploader.init(getAppContext());

        // The form is restored before the arguments are read, so a non-empty mobile or password
        // argument overwrites the restored value.
        if (savedInstanceState != null)
        {
            seekerForm = savedInstanceState.getParcelable("seeker_form");
            avatarUploaded = savedInstanceState.getBoolean("avatar_uploaded");
        }

        // Covers the first creation and a saved state without a form under this key.
        if (seekerForm == null)
            seekerForm = new SeekerRegisterForm();

        if (getArguments() != null)
        {
            String mobile = getArguments().getString(ExtraKeyResolver.resolve(UserField.MOBILE));

            if (!TextUtils.isEmpty(mobile))
            {
                seekerForm.contactMobile = mobile;
            }

            String pwd = getArguments().getString(ExtraKeyResolver.resolve(UserField.PASSWORD));

            if (!TextUtils.isEmpty(pwd))
            {
                seekerForm.passwd = pwd;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putParcelable("seeker_form", seekerForm);
        outState.putBoolean("avatar_uploaded", avatarUploaded);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.register_seeker_fragment;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState)
    {
        super.onViewCreated(root, savedInstanceState);

        setHeaderTitle(R.string.action_register_seeker);

        avatarTip = root.findViewById(R.id.chooseAvatarTip);

        root.findViewById(R.id.closeTip).setOnClickListener(this);

        root.findViewById(R.id.iknown).setOnClickListener(this);

        root.findViewById(R.id.avatar).setOnClickListener(this);

        avatarView = (ImageView)root.findViewById(R.id.avatarSelector);

        avatarView.setOnClickListener(this);

        root.findViewById(R.id.avatarContainer).setOnClickListener(this);

        jobPositionButton = (Button)root.findViewById(R.id.jobPositionSelector);

        jobPositionButton.setOnClickListener(this);

        phoneEdit = (EditText)root.findViewById(R.id.phoneEdit);

        codeEdit = (EditText)root.findViewById(R.id.codeEdit);

        passwordEdit = (EditText)root.findViewById(R.id.psdEdit);

        requirementLimit = (TextView)root.findViewById(R.id.requirementLimit);
        // The limit shown here is fixed at 50, and the watcher gets the fragment itself.
        requirementLimit.setText(getString(R.string.format_requirement_limit, 50));

        requirementEdit = (EditText)root.findViewById(R.id.requirementEdit);
        requirementEdit.addTextChangedListener(new RequirementTextWatcher(this));

        codeButton = (CodeButton)root.findViewById(R.id.getCode);
        codeButton.setType("register");
        codeButton.setOnClickListener(this);

        // fill data
        if (!TextUtils.isEmpty(seekerForm.contactMobile))
        {
            // The unconditional setText calls below set the phone field again from the same form
            // value.
            phoneEdit.setText(seekerForm.contactMobile);
        }

        root.findViewById(R.id.register).setOnClickListener(this);
        
        loadingDialog = LoadingDialog.create(getActivity());

        // avatarUrl is decoded as a file path to redraw the chosen photo after the view is
        // recreated.
        if (!TextUtils.isEmpty(seekerForm.avatarUrl))
        {
            avatarView.setImageBitmap(BitmapUtils.decode(seekerForm.avatarUrl));
        }

        if (seekerForm.hasJobPosition())
        {
            jobPositionButton.setText(seekerForm.getJobPositionListNames());
        }

        // Restores every input from the form, which holds values copied from the fields on earlier
        // register clicks, arguments or restored state.
        phoneEdit.setText(seekerForm.contactMobile);
        codeEdit.setText(seekerForm.validateCode);
        passwordEdit.setText(seekerForm.passwd);
        requirementEdit.setText(seekerForm.requirement);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 matches the job position picker started in onClick and 1002 matches the photo crop.
        // A canceled or empty job result leaves the current selection unchanged.
        if (requestCode == 1001)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                ArrayList jobList = data.getParcelableArrayListExtra(ExtraKeyResolver.resolve(ObjectType.JOBS));

                seekerForm.setJobPositions(jobList);

                jobPositionButton.setText(seekerForm.getJobPositionListNames());
            }
        }
        else if (requestCode == 1002)
        {
            Uri uri = PhotoSelectorActivity.getCroppedPhoto(data);

            // Only a non-null cropped photo replaces the avatar.
            if (uri != null)
            {
                avatarView.setImageURI(uri);
                // A newly picked photo is a local path again, so the flag is cleared and the next
                // register click uploads it before registering.
                seekerForm.avatarUrl = uri.getPath();
                avatarUploaded = false;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.register:
            {
                // Checks run in order: avatar, job position, phone, code, password. The first
                // failure shows a toast and breaks without starting a task. Each value is copied
                // into the form only after it passes, so a failure leaves later fields holding
                // their older form values.
                if (TextUtils.isEmpty(seekerForm.avatarUrl))
                {
                    showToast(getString(R.string.failed_empty, getString(R.string.seeker_avatar)));
                    break;
                }
                if (!seekerForm.hasJobPosition())
                {
                    showToast(getString(R.string.failed_empty, getString(R.string.seeker_exp_works)));
                    break;
                }

                String errorMsg = InputValidator.checkPhoneFormat(phoneEdit);
                if (errorMsg != null)
                {
                    showToast(errorMsg);
                    break;
                }
                seekerForm.contactMobile = phoneEdit.getText().toString();

                if (InputValidator.isViewEmpty(codeEdit))
                {
                    showToast(getString(R.string.failed_empty, getString(R.string.verify_code)));
                    break;
                }
                seekerForm.validateCode = codeEdit.getText().toString();

                errorMsg = InputValidator.checkPassword(passwordEdit);
                if (errorMsg != null)
                {
                    showToast(errorMsg);
                    break;
                }
                seekerForm.passwd = passwordEdit.getText().toString();
                
                // The requirement is optional and is copied without any check.
                if (requirementEdit.getText() != null)
                {
                    seekerForm.requirement = requirementEdit.getText().toString();
                }

                // The dialog stays open through both chained tasks and is dismissed on failure or
                // when registration finishes.
                loadingDialog.show();

                // If an earlier attempt uploaded the avatar but registration failed, this goes
                // straight to registering and does not upload again.
                startTask(avatarUploaded ? TASK_REGISTER_SEEKER : TASK_UPLOAD_AVATAR);

                break;
            }

            case R.id.getCode:
            {
                String errorMsg = InputValidator.checkPhoneFormat(phoneEdit);
                if (errorMsg != null)
                {
                    showToast(errorMsg);
                    break;
                }

                // The Editable itself is passed, and requestData turns it into a string with
                // toString.
                startTask(TASK_REQUEST_CODE, new Object[] {phoneEdit.getText()});
                break;
            }

            case R.id.closeTip:
            {
                avatarTip.setVisibility(View.GONE);
                break;
            }

            case R.id.iknown:
            case R.id.avatar:
            {
                // After this, taps on the avatar views open the crop picker directly instead of
                // showing the tip.
                avatarChosen = true;
                avatarTip.setVisibility(View.GONE);
                PhotoSelectorActivity.startCrop(getActivity(), 1002, getString(R.string.title_choose_avatar));
                break;
            }

            case R.id.avatarSelector:
            case R.id.avatarContainer:
            {
                if (!avatarChosen)
                {
                    avatarTip.setVisibility(View.VISIBLE);
                }
                else
                {
                    PhotoSelectorActivity.startCrop(getActivity(), 1002, getString(R.string.title_choose_avatar));
                }
                break;
            }

            case R.id.jobPositionSelector:
            {
                // The current job list is handed to the picker, and the result returns through
                // onActivityResult with code 1001.
                JobPositionComponent.startForResult(getActivity(), 1001, seekerForm.getJobPositionList(), false);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onTaskStart(int taskId, boolean fromCache, Object[] params)
    {
        if (taskId == TASK_REQUEST_CODE)
        {
            // The countdown starts as soon as the request begins and is stopped again on a failed
            // request or an unsuccessful response.
            codeButton.startCountdown();
        }
        else if (taskId == TASK_UPLOAD_AVATAR)
        {
            loadingDialog.setMessage(R.string.msg_seeker_upload_avatar);
        }
        else if (taskId == TASK_REGISTER_SEEKER)
        {
            loadingDialog.setMessage(R.string.msg_seeker_registering);
        }

        // The base class decides the return value after the task-specific UI setup.
        return super.onTaskStart(taskId, fromCache, params);
    }

    @Override
    public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException, RequestException,
            ApiResponseException
    {
        if (taskId == TASK_REQUEST_CODE)
        {
            // Each branch wraps its result in a one-element array that onTaskSuccess reads as
            // results[0].
            final Response result = AccountService.requestValidateCode(getActivity(), params[0].toString(), ServiceConstants.REGISTER_ACTION, Account.TYPE_SEEKER);
            return new Object[] {result};
        }
        else if (taskId == TASK_UPLOAD_AVATAR)
        {
            String uri = null;

            try
            {
                uri = ImageUploader.uploadImage(seekerForm.avatarUrl);
            }
            catch ( Exception e )
            {
                // A failed upload is reported and logged, then null is returned in place of a
                // result array.
                ImageUploader.reportError(getActivity(), e);
                e.printStackTrace();
                return null;
            }

            return new Object[] {uri};
        }
        else if (taskId == TASK_REGISTER_SEEKER)
        {
            final Response result = AccountService.registerSeeker(getActivity(), seekerForm);
            return new Object[] {result};
        }

        return super.requestData(taskId, params);
    }

    @Override
    public void onRequestFailed(int taskId, TaskResult taskStatus, boolean fromCache, Object[] params)
    {
        // The base handling runs first. Both dialog-driven tasks then close the dialog, so a
        // failed upload also ends the chain before registration.
        super.onRequestFailed(taskId, taskStatus, fromCache, params);

        if (taskId == TASK_REQUEST_CODE)
        {
            codeButton.stopCountdown();
            showToast(R.string.failed_gen_validate_code);
        }
        else if (taskId == TASK_UPLOAD_AVATAR)
        {
            loadingDialog.dismiss();
            showToast(R.string.failed_upload_avatar);
        }
        else if (taskId == TASK_REGISTER_SEEKER)
        {
            loadingDialog.dismiss();
            showToast(R.string.failed_register_seeker);
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object[] results, boolean fromCache, Object[] params)
    {
        if (taskId == TASK_REQUEST_CODE)
        {
            // An unsuccessful response with a server message shows that message, and without one a
            // generic failure toast is shown. In both cases the countdown is stopped so a new code
            // can be requested.
            final Response result = (Response)results[0];
            if (result.isSuccess())
            {
                showToast(R.string.msg_gen_validate_code_success);
            }
            else if (result.hasMessage())
            {
                codeButton.stopCountdown();
                showToast(result.msg);
            }
            else
            {
                codeButton.stopCountdown();
                showToast(R.string.failed_gen_validate_code);
            }
        }
        else if (taskId == TASK_UPLOAD_AVATAR)
        {
            // The string returned by ImageUploader replaces the local path, so the register call
            // sends it and later register clicks skip the upload.
            seekerForm.avatarUrl = results[0].toString();
            avatarUploaded = true;

            // The register task follows directly, and its onTaskStart switches the dialog message
            // to the registering text.
            startTask(TASK_REGISTER_SEEKER);
        }
        else if (taskId == TASK_REGISTER_SEEKER)
        {
            loadingDialog.dismiss();

            final LoginResponse result = (LoginResponse)results[0];

            if (result.isSuccess())
            {
                showToast(R.string.tip_register_seeker_success);
                // On success, the main activity is opened on its "me" tab. An unsuccessful
                // response shows either the server message or the generic failure text.
                MainActivity.start(getActivity(), MainActivity.TAB_ME);
            }
            else if (result.hasMessage())
            {
                showToast(result.msg);
            }
            else
            {
                loadingDialog.dismiss();
                showToast(R.string.failed_register_seeker);
            }
        }
    }
}
