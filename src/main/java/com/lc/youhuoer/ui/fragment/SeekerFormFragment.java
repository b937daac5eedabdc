/*
 * Edits a job seeker profile, either creating a new one or changing an existing one that belongs
 * to the user or to a friend. onCreate reads the form and the self/friend flag from the arguments.
 * onViewCreated binds the views and then either seeds defaults or fills them from the form, and
 * onActivityCreated reloads existing records with task 0. Saving runs validateInput and
 * collectInput, then task 1 (avatar upload), which chains into task 2 (submit or update); task 3
 * toggles the seeking status and task 10 deletes. Every task is keyed by its number through
 * requestData, onTaskStart, onTaskSuccess and onRequestFailed, which share seekerForm,
 * pendingAvatar and formChanged.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dialog.ConfirmDialog;
import com.dialog.ListDialogFragment;
import com.dialog.ListDialogFragment.OnItemSelectListener;
import com.lc.youhuoer.R;
import com.lc.youhuoer.component.photo.PhotoSelectorActivity;
import com.lc.youhuoer.content.dict.EducationDictionary;
import com.lc.youhuoer.content.dict.ExperienceDictionary;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.seeker.SeekerForm;
import com.lc.youhuoer.content.service.seeker.SeekerInfoResponse;
import com.lc.youhuoer.content.service.seeker.SeekerService;
import com.lc.youhuoer.ItemState;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.ui.fragment.component.JobPositionComponent;
import com.lc.youhuoer.util.DrawableLoader;
import com.lc.youhuoer.util.ImageUploader;
import com.lc.youhuoer.util.ImageUrl;
import com.lc.youhuoer.util.InputValidator;
import com.lc.youhuoer.view.CircleImageView;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;
import com.lc.youhuoer.util.StringUtil;
import com.lc.youhuoer.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class SeekerFormFragment  extends HeaderBarFragment implements View.OnClickListener, OnItemSelectListener {

    /**
     * Form being edited; onViewCreated replaces a missing or id-less one with a fresh form, so
     * later handlers dereference it without checks.
     */
    SeekerForm seekerForm;

    /** 头像URL */
    com.lc.youhuoer.util.ImageUrl pendingAvatar;

    /**
     * Defaults to true when no arguments are given; it selects the header title, and in
     * requestData it picks loadSeeker over loadSeekerDetail.
     */
    private boolean isSelfForm = true;

    private View seekingTitle;

    /**
     * Single dialog shared by tasks 1, 2 and 3; task 10 uses the static keyed dialog instead.
     */
    private com.lc.youhuoer.view.LoadingDialog loadingDialog;
    /**
     * Set only after a successful seeking-status update (task 3), which is saved on the server at
     * once, so leaving later still reports a change with no unsaved edits.
     */
    boolean formChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised here because task 1 calls ImageUploader.uploadImage.
        ImageUploader.init(getAppContext());

        if (getArguments() != null) {
            // A form with an empty seekerId is treated as a new registration in onViewCreated.
            seekerForm = getArguments().getParcelable(ExtraKeyResolver.resolve(ObjectType.SEEKER));
            isSelfForm = getArguments().getBoolean(ExtraKeyResolver.resolve(UserField.FLAG));
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.seeker_form_fragment;
    }

    private CircleImageView avatarView;
    private EditText realNameEdit;
    private RadioGroup genderGroup;
    private CheckBox fullTimeCheck, partTimeCheck;

    private Button birthButton, expWorksButton, experienceButton, educationButton;
    private CheckBox seekingCheck;
    private View seekingDivider;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeaderTitle(isSelfForm ? R.string.seeker_form : R.string.seeker_form_friend);

        View btn = view.findViewById(R.id.actionContainer);
        btn.setOnClickListener(this);

        avatarView = (CircleImageView) view.findViewById(R.id.photo);
        avatarView.setOnClickListener(this);

        realNameEdit = (EditText) view.findViewById(R.id.realNameEdit);
        genderGroup = (RadioGroup) view.findViewById(R.id.genderRadioGroup);

        fullTimeCheck = (CheckBox) view.findViewById(R.id.fullTime);
        partTimeCheck = (CheckBox) view.findViewById(R.id.partTime);

        birthButton = findButton(view, R.id.birthSelect);
        expWorksButton = findButton(view, R.id.expWorksSelect);
        experienceButton = findButton(view, R.id.experienceSelect);
        educationButton = findButton(view, R.id.educationSelect);

        getHeaderView().setOnClickListener(this);

        seekingCheck = (CheckBox) view.findViewById(R.id.seekingStatus);
        // Toggling sends the status to the server immediately, but only for a saved record and
        // only when the new value differs from the last known isSeeking; fillForm sets the box to
        // isSeeking itself, so filling the form starts no request.
        seekingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (seekerForm != null && !TextUtils.isEmpty(seekerForm.seekerId) && !Boolean.valueOf(isChecked).equals(seekerForm.isSeeking)) {
                    loadingDialog.show();

                    // isChecked becomes params[0], which requestData turns back into a boolean
                    // through its string form.
                    startTask(3, isChecked);
                }
            }
        });
        seekingDivider = view.findViewById(R.id.seekingStatusDiv);
        seekingTitle = view.findViewById(R.id.seekingStatusTitle);

        requirementLimitView = (TextView) view.findViewById(R.id.requirementLimit);
        requirementLimitView.setText(getString(R.string.format_requirement_limit, 50));
        requirementEdit = (EditText) view.findViewById(R.id.requirementEdit);
        requirementEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count out of 50, clamped so the label never goes negative; for example
                // 53 typed characters show 0.
                int leftCharCount = 50 - s.length();
                requirementLimitView.setText(getString(R.string.format_requirement_limit,
                    leftCharCount >= 0 ? leftCharCount : 0));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        // New record: seeking defaults to true and gender to 1, and the seeking switch and its
        // title are hidden because task 3 needs a seekerId to update.
        if (seekerForm == null || TextUtils.isEmpty(seekerForm.seekerId)) {
            seekerForm = new SeekerForm();
            seekerForm.isSeeking = true;
            seekerForm.setGender(1);

            seekingDivider.setVisibility(View.INVISIBLE);
            seekingCheck.setVisibility(View.GONE);
            seekingTitle.setVisibility(View.GONE);
        }
        else {
            seekerForm.prepareEdit();
            fillForm();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only saved records are reloaded; onTaskSuccess applies the loaded data only when
        // isSelfForm is false.
        if (seekerForm != null && !TextUtils.isEmpty(seekerForm.seekerId)) {
            startTask(0);
        }
    }

    @Override
    public boolean onBackPressed() {
        // True means the press was handled here, either by a confirm dialog or by finishing with a
        // result.
        return confirmExitIfChanged() ? true : super.onBackPressed();
    }

    @Override
    public boolean onNavigateUp() {
        return confirmExitIfChanged() ? true : super.onNavigateUp();
    }

    /**
     * collectInput runs first so that text typed into the fields is in seekerForm before hasChange
     * is checked. Unsaved edits bring up a confirm dialog whose confirm finishes with no result.
     * With no unsaved edits but a saved status toggle, it returns RESULT_OK with the CHANGED
     * extra. Otherwise it returns false so the base class handles the exit.
     */
    private boolean confirmExitIfChanged() {
        collectInput();

        boolean consume = false;

        if (seekerForm != null && seekerForm.hasChange()) {
            ConfirmDialog.show(getActivity(), R.string.msg_will_giveup_action, new ConfirmDialog.OnChoiceListener() {

                @Override
                public void onConfirm() {
                    finish();
                }
            });
            consume = true;
        }
        else if (formChanged) {
            Intent data = new Intent();
            data.putExtra(ExtraKeyResolver.resolve(ItemState.CHANGED), true);
            finishWithResult(Activity.RESULT_OK, data);
            consume = true;
        }

        return consume;
    }

    /**
     * Returns RESULT_OK with the CHANGED extra when a status toggle was saved, the form reports
     * changes, or the record was deleted; otherwise it finishes with no result.
     */
    private void finishWithResult(boolean deleted) {
        if (formChanged || (seekerForm != null && seekerForm.hasChange()) || deleted) {
            Intent data = new Intent();
            data.putExtra(ExtraKeyResolver.resolve(ItemState.CHANGED), true);
            finishWithResult(Activity.RESULT_OK, data);
        }
        else {
            finish();
        }
    }

    /**
     * Routes every picker button's click to onClick, which tells them apart by view id.
     */
    private Button findButton(View parent, int id) {
        Button btn = (Button) parent.findViewById(id);
        btn.setOnClickListener(this);
        return btn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1002 is the code passed to PhotoSelectorActivity.startCrop in onClick. The cropped file
        // is only previewed and marked needsUpload here, and it is uploaded later when the user
        // saves.
        if (requestCode == 1002) {
            // 头像
            Uri outputUri = PhotoSelectorActivity.getCroppedPhoto(data);
            if (outputUri != null) {
                pendingAvatar = new ImageUrl();
                pendingAvatar.needsUpload = true;
                pendingAvatar.path = outputUri.getPath();
                avatarView.setImageURI(outputUri);
            }

        }
        else if (requestCode == 1001) {
            // 工作经历
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Cleared first, so a missing or empty returned list leaves the form with no
                // positions rather than the old ones.
                seekerForm.setJobPositionList(null);

                ArrayList<JobPosition> jobPositionList = data.getParcelableArrayListExtra(ExtraKeyResolver.resolve(ObjectType.JOBS));
                if (jobPositionList != null && !jobPositionList.isEmpty()) {
                    JobPosition[] arr = new JobPosition[jobPositionList.size()];
                    jobPositionList.toArray(arr);
                    seekerForm.setJobPositionList(arr);
                }

                // The button text also serves validateInput, which rejects an empty label.
                expWorksButton.setText(seekerForm.getJobPositionListNames());
            }

        }
    }

    TextView requirementLimitView;
    private EditText requirementEdit;

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Delete button, made visible after a friend's record loads; it starts task 10
            // directly.
            case R.id.rightTransparentButton:
                startTask(10);
                break;
            case R.id.actionContainer:
                // 保存
                if (validateInput()) {
                    collectInput();
                    // Parsed as seekerForm == null || (!hasChange() && pendingAvatar == null). A
                    // new avatar alone is enough to save. When it still needs uploading, task 1
                    // runs first and itself starts task 2 on success.
                    if (seekerForm == null || !seekerForm.hasChange() && pendingAvatar == null) {
                        finish();
                    }
                    else {
                        loadingDialog.show();
                        if (pendingAvatar != null && pendingAvatar.needsUpload) {
                            startTask(1);
                        }
                        else {
                            startTask(2);
                        }
                    }
                }
                break;
            case R.id.photo:
                // 头像选取
                PhotoSelectorActivity.startCrop(getActivity(), 1002,
                    getString(R.string.title_choose_avatar));
                break;
            case R.id.birthSelect:
                // The button id doubles as the request code, so onItemSelected can tell which
                // picker answered.
                ListDialogFragment.showPicker(getActivity(), getFragmentManager(), this, R.string.dialog_year_picker_title,
                    R.id.birthSelect, createBirthYearOptions(), true);
                break;
            case R.id.expWorksSelect:
                // 工作经历
                JobPositionComponent.startForResult(getActivity(), 1001,
                    seekerForm.getJobPositionList(), false);
                break;
            case R.id.experienceSelect:
                ListDialogFragment.show(getActivity(), getFragmentManager(), this, R.string.experience,
                    R.id.experienceSelect, ExperienceDictionary.getItems(getActivity(), false));
                break;
            case R.id.educationSelect:
                ListDialogFragment.show(getActivity(), getFragmentManager(), this, R.string.education,
                    R.id.educationSelect, EducationDictionary.getItems(getActivity(), false));
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast for it. The
     * avatar passes if either a stored avatar name or a pending pick exists. The picker fields are
     * judged by their button labels, not by form values. Returns false when seekerForm is null.
     */
    final boolean validateInput() {

        boolean success = false;

        if (seekerForm != null) {
            if (TextUtils.isEmpty(seekerForm.getAvatarName()) && pendingAvatar == null) {
                showToast(getString(R.string.failed_empty, getString(R.string.seeker_avatar)));
            }
            else if (InputValidator.isViewEmpty(realNameEdit)) {
                showToast(getString(R.string.failed_empty, getString(R.string.seeker_realname)));
            }
            else if (InputValidator.hasSpecialChars(realNameEdit)
                || InputValidator.hasDigits(realNameEdit)) {
                showToast(getString(R.string.msg_realname_input_format));
            }
            else if (genderGroup.getCheckedRadioButtonId() == -1) {
                showToast(getString(R.string.failed_empty, getString(R.string.gender)));
            }
            else if (TextUtils.isEmpty(birthButton.getText())) {
                showToast(getString(R.string.failed_empty, getString(R.string.seeker_birth)));
            }
            else if (TextUtils.isEmpty(expWorksButton.getText())) {
                showToast(getString(R.string.failed_empty, getString(R.string.seeker_exp_works)));
            }
            else if (!fullTimeCheck.isChecked() && !partTimeCheck.isChecked()) {
                showToast(getString(R.string.failed_empty, getString(R.string.work_type)));
            }
            else if (TextUtils.isEmpty(experienceButton.getText())) {
                showToast(getString(R.string.failed_empty, getString(R.string.experience)));
            }
            else if (TextUtils.isEmpty(educationButton.getText())) {
                showToast(getString(R.string.failed_empty, getString(R.string.education)));
            }
            else {
                success = true;
            }
        }

        return success;
    }

    final void collectInput() {
        seekerForm.setRealname(realNameEdit.getText().toString());
        // Any state other than the boy button maps to 2, including no selection, which
        // validateInput rejects before a save but confirmExitIfChanged does not check.
        seekerForm.setGender(genderGroup.getCheckedRadioButtonId() == R.id.boy ? 1 : 2);
        boolean fullTimeChecked = fullTimeCheck.isChecked();
        boolean partTimeChecked = partTimeCheck.isChecked();
        // Work type encoding, decoded the same way in fillForm: both checked gives 2, full-time
        // only gives 1, part-time only gives 0. With neither checked the previous value is kept.
        if (fullTimeChecked && partTimeChecked) {
            seekerForm.setWorkType(2);
        }
        else if (fullTimeChecked) {
            seekerForm.setWorkType(1);
        }
        else if (partTimeChecked) {
            seekerForm.setWorkType(0);
        }

        if (requirementEdit.getText() != null) {
            seekerForm.setRequirement(requirementEdit.getText().toString());
        }
    }

    /**
     * Years from current minus 70 through current minus 16, ascending and inclusive, so the array
     * always holds 70 − 16 + 1 = 55 entries. Year Y sits at index Y − (current − 70), and each
     * Mark uses the year as both its id and its text.
     */
    public static TextIdentifiable[] createBirthYearOptions() {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        final int LIMIT_OLDEST_YEAR = curYear - 70;
        final int LIMIT_YOUNGEST_YEAR = curYear - 16;
        final int LIMITED_YEAR_COUNT = LIMIT_YOUNGEST_YEAR - LIMIT_OLDEST_YEAR + 1;

        TextIdentifiable[] options = new TextIdentifiable[LIMITED_YEAR_COUNT];
        for (int i = LIMIT_OLDEST_YEAR; i <= LIMIT_YOUNGEST_YEAR; i++) {
            options[i - LIMIT_OLDEST_YEAR] = new Mark(i, String.valueOf(i));
        }
        return options;
    }

    @Override
    public void onItemSelected(int requestCode, int which, String keyword, TextIdentifiable option) {
        switch (requestCode) {
            case R.id.birthSelect:
                // 出生年
                if (!TextUtils.isEmpty(keyword)) {
                    birthButton.setText(getString(R.string.format_birth_year, option.getIdentity()));
                }
                seekerForm.setBirthYear(option.getIdentity());
                break;
            case R.id.experienceSelect:
                // Experience shows the option text while education shows the keyword; fillForm
                // uses dictionary text for both.
                experienceButton.setText(option.getText());
                seekerForm.setExperience(option.getIdentity());
                break;
            case R.id.educationSelect:
                educationButton.setText(keyword);
                seekerForm.setEducation(option.getIdentity());
                break;
        }
    }

    @Override
    public boolean onTaskStart(int taskId, boolean fromCache, Object[] params) {
        // Tasks 1 and 2 follow onClick, which already showed the dialog, and task 2 may follow
        // task 1 with the dialog still open, so each only swaps the message.
        if (taskId == 1) {
            // 头像上传中
            if (!loadingDialog.isShowing())
                loadingDialog.show();
            loadingDialog.setMessage(R.string.msg_seeker_upload_avatar);
        }
        else if (taskId == 2) {
            // 发布个人信息中
            if (!loadingDialog.isShowing())
                loadingDialog.show();
            loadingDialog.setMessage(R.string.msg_seeker_registering);
        }
        else if (taskId == 3) {
            // 修改找工作状态
            loadingDialog.show();
            loadingDialog.setMessage(R.string.msg_editing);
        }
        else if (taskId == 10) {
            // Keyed static dialog, dismissed by the same key in both the success and failure
            // paths.
            LoadingDialog.show(getActivity(), "seeker_delete");
        }

        return super.onTaskStart(taskId, fromCache, params);
    }

    @Override
    public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        // Task 0 loads the user's own record or a friend's by id. Task 2 submits the whole form
        // when there is no seekerId, or sends seekerForm.editForm for an existing record.
        if (taskId == 0) {
            // 加载个人信息
            if (isSelfForm) {
                return new Object[] {SeekerService.loadSeeker(getActivity(), false)};
            }
            else {
                return new Object[] {SeekerService.loadSeekerDetail(getActivity(), seekerForm.seekerId)};
            }
        }
        else if (taskId == 1) {
            // 上传头像
            try {
                // Returns the uploaded image path, which onTaskSuccess stores as the avatar name.
                return new Object[] {ImageUploader.uploadImage(pendingAvatar.path)};
            }
            catch (Exception e) {
                // A failed upload is reported and yields null instead of throwing.
                ImageUploader.reportError(getAppContext(), e);
                e.printStackTrace();
                return null;
            }
        }
        else if (taskId == 2) {
            // 提交个人信息
            return TextUtils.isEmpty(seekerForm.seekerId) ? new Object[] {SeekerService.submitSeeker(getActivity(),
                seekerForm)} : new Object[] {SeekerService.updateSeeker(getActivity(), seekerForm.editForm)};
        }
        else if (taskId == 3) {
            // 修改找工作状态
            SeekerForm form = new SeekerForm();
            // A fresh form carrying only the id and the new status, so the status update sends
            // nothing else from the screen.
            form.seekerId = seekerForm.seekerId;
            form.isSeeking = StringUtil.toBoolean(params[0].toString());
            return new Object[] {SeekerService.updateSeeker(getActivity(), form)};
        }
        else if (taskId == 10) {
            return new Object[] {SeekerService.deleteSeeker(getActivity(), seekerForm.seekerId)};
        }
        return super.requestData(taskId, params);
    }

    @Override
    public void onRequestFailed(int taskId, TaskResult errorType, boolean fromCache, Object[] params) {
        // The base handler runs first, then each task closes its own dialog.
        super.onRequestFailed(taskId, errorType, fromCache, params);
        if (taskId == 1) {
            // 上传头像失败
            loadingDialog.dismiss();
            showToast(R.string.msg_upload_failed);
        }
        else if (taskId == 2) {
            // 发布个人信息失败
            loadingDialog.dismiss();
        }
        else if (taskId == 3) {
            // 修改找工作状态失败
            loadingDialog.dismiss();
            // Puts the switch back to the last value the server confirmed.
            seekingCheck.setChecked(Boolean.TRUE.equals(seekerForm.isSeeking));
            showToast(R.string.msg_edit_failed);
        }
        else if (taskId == 10) {
            // Uses the same key that onTaskStart opened.
            LoadingDialog.dismiss("seeker_delete");
            showToast(R.string.msg_delete_failed);
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object[] result, boolean fromCache, Object[] params) {
        if (taskId == 0) {
            if (!isSelfForm) {
                // The response replaces the passed-in form; a missing gender defaults to 1 so the
                // radio group is checked.
                SeekerInfoResponse response = (SeekerInfoResponse) result[0];
                if (response.isSuccess()) {
                    seekerForm = response.formatResponse();
                    seekerForm.prepareEdit();
                    if (seekerForm.gender == null) {
                        seekerForm.setGender(1);
                    }
                    fillForm();
                    // The delete action appears only for a friend's record that loaded
                    // successfully.
                    getRightButton(true).setVisibility(View.VISIBLE);
                    getRightButton(true).setCompoundDrawables(
                        DrawableLoader.load(getActivity(), R.drawable.ic_delete), null, null, null);
                    getRightButton(true).setText(R.string.action_delete);
                    getRightButton(true).setOnClickListener(this);
                }
                else {
                    if (response.hasMessage()) {
                        showToast(response.msg);
                    }
                    else {
                        showToast(R.string.msg_remote_failed);
                    }
                }
            }

        }
        else if (taskId == 1) {
            // 头像上传成功
            pendingAvatar.path = result[0].toString();
            pendingAvatar.needsUpload = false;
            seekerForm.setAvatarName(pendingAvatar.path);
            loadImage(seekerForm.getAvatarFullUrl(), avatarView);

            // The dialog from task 1 stays open through the chained submit.
            startTask(2);

        }
        else if (taskId == 2) {
            // 发布个人信息成功
            loadingDialog.dismiss();
            SeekerInfoResponse response = (SeekerInfoResponse) result[0];
            // On success it finishes with a result; on failure the screen stays open so the user
            // can retry.
            if (response.isSuccess()) {
                showToast(getString(R.string.msg_edit_success));

                if (TextUtils.isEmpty(seekerForm.seekerId)) { // registration
                    finishWithResult(false);
                }
                else { // edit
                    finishWithResult(false);
                }
            }
            else {
                if (response.hasMessage()) {
                    showToast(response.msg);
                }
                else {
                    showToast(R.string.msg_edit_failed);
                }
            }
        }
        else if (taskId == 3) {
            // 修改找工作状态
            loadingDialog.dismiss();
            SeekerInfoResponse response = (SeekerInfoResponse) result[0];
            if (response.isSuccess()) {
                showToast(getString(R.string.msg_edit_success));
                // The confirmed value becomes the new baseline for the switch listener and for
                // rollbacks.
                formChanged = true;
                seekerForm.isSeeking = response.isSeeking;
            }
            else {
                if (response.hasMessage()) {
                    // Rejected by the server, so the switch goes back to the previous confirmed
                    // state.
                    seekingCheck.setChecked(Boolean.TRUE.equals(seekerForm.isSeeking));
                    showToast(response.msg);
                }
                else {
                    seekingCheck.setChecked(Boolean.TRUE.equals(seekerForm.isSeeking));
                    showToast(R.string.msg_edit_failed);
                }
            }
        }
        else if (taskId == 10) {
            LoadingDialog.dismiss("seeker_delete");
            Response response = (Response) result[0];
            if (response.isSuccess()) {
                showToast(getString(R.string.msg_delete_success));

                // deleted = true forces the CHANGED result even without other edits.
                finishWithResult(true);
            }
            else {
                if (response.hasMessage()) {
                    showToast(response.msg);
                }
                else {
                    showToast(R.string.msg_delete_failed);
                }
            }
        }
    }

    /**
     * Copies seekerForm into the views and leaves fields whose value is null untouched. Experience
     * and education codes are looked up to get their labels, and a code missing from its
     * dictionary leaves the button unchanged.
     */
    private void fillForm() {
        loadImage(seekerForm.getAvatarFullUrl(), avatarView);
        realNameEdit.setText(seekerForm.realname);
        if (seekerForm.gender != null) {
            genderGroup.check(seekerForm.isBoy() ? R.id.boy : R.id.girl);
        }
        if (seekerForm.birthYear != null) {
            birthButton.setText(getString(R.string.format_birth_year, seekerForm.birthYear));
        }
        expWorksButton.setText(seekerForm.getJobPositionListNames());
        if (seekerForm.workType != null) {
            // Decodes the collectInput encoding: 2 checks both boxes, 1 checks full-time only, 0
            // checks part-time only.
            fullTimeCheck.setChecked(seekerForm.workType.intValue() == 1
                || seekerForm.workType.intValue() == 2);
            partTimeCheck.setChecked(seekerForm.workType.intValue() == 0
                || seekerForm.workType.intValue() == 2);
        }
        if (seekerForm.experience != null) {
            TextIdentifiable item = ExperienceDictionary.find(getActivity(), seekerForm.experience.intValue());
            if (item != null) {
                experienceButton.setText(item.getText());
            }
        }
        if (seekerForm.education != null) {
            TextIdentifiable item = EducationDictionary.find(getActivity(), seekerForm.education.intValue());
            if (item != null) {
                educationButton.setText(item.getText());
            }
        }
        if (seekerForm.isSeeking != null) {
            seekingCheck.setChecked(seekerForm.isSeeking);
        }

        requirementEdit.setText(seekerForm.requirement);
    }
}
