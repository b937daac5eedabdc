/*
 * Builds or edits a job posting by keeping a JobForm model in step with the on-screen fields. When
 * args.job carries a jobId the screen is in edit mode: TASK_LOAD fetches the job, converts it to a
 * JobForm and binds it to the views. Otherwise a new JobForm with default hours and ages is
 * created, and picking a position runs TASK_GET_POS to fill the form from that position's
 * template. Dialog picks and activity results write straight into jobForm, while readFormInput
 * copies the text fields across. On submit, the required fields are checked first, then the copied
 * values, and only then does TASK_SUBMIT save or publish.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dialog.ConfirmDialog;
import com.dialog.ListDialogFragment;
import com.lc.youhuoer.ItemState;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.lookup.EducationRequestDictionary;
import com.lc.youhuoer.content.lookup.ExperienceRequestDictionary;
import com.lc.youhuoer.content.lookup.GenderLookup;
import com.lc.youhuoer.content.lookup.SalaryFormatter;
import com.lc.youhuoer.content.lookup.ShiftWorkDictionary;
import com.lc.youhuoer.content.lookup.WeeklyWorkDictionary;
import com.lc.youhuoer.content.store.BenefitDictionary;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.dictionary.DictionaryService;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.dictionary.JobPositionDetail;
import com.lc.youhuoer.content.service.job.JobDetailResponse;
import com.lc.youhuoer.content.service.job.JobForm;
import com.lc.youhuoer.content.service.job.JobService;
import com.lc.youhuoer.content.service.street.Street;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.component.args.JobEditArgs;
import com.lc.youhuoer.ui.fragment.component.JobPositionComponent;
import com.lc.youhuoer.ui.widget.CardPicker;
import com.lc.youhuoer.ui.widget.SalaryInputer;
import com.lc.youhuoer.util.DrawableLoader;
import com.lc.youhuoer.util.InputValidator;
import com.lc.youhuoer.view.CardGridView;
import com.lc.youhuoer.view.EditTitleValueView;
import com.lc.youhuoer.view.LoadingDialog;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;
import com.garbera.common.api.exception.ApiResponseException;
import com.lc.youhuoer.util.StringUtil;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click, list-dialog, card-check and title-value listener for its own views, using
 * each view id to tell the sources apart.
 */
public class JobFormFragment extends HeaderBarFragment
        implements View.OnClickListener, ListDialogFragment.OnItemSelectListener, CardGridView.OnItemCheckedListener, EditTitleValueView.OnValueClickListener {

    /**
     * Task ids shared by onTaskStart, requestData, onRequestFailed and onTaskSuccess, which branch
     * on them to run and finish each background call.
     */
    private static final int TASK_LOAD = 0;
    private static final int TASK_GET_POS = 1;
    private static final int TASK_SUBMIT = 2;

    /**
     * Request codes that onActivityResult uses to tell the position picker result from the street
     * page result.
     */
    private static final int REQUEST_JOB_POSITION = 1001;
    private static final int REQUEST_JOB_STREET = 1002;

    /**
     * Upper bound shown in both character-limit labels, which start at a count of 0.
     */
    static final int MAX_LIMIT = 100;

    private View contentView;
    private Button posButton;
    private Button streetButton;
    /**
     * Its text is also read by validateRequired to decide whether a salary was chosen.
     */
    Button salaryButton;
    private CheckBox fullTimeBox, partTimeBox;
    CardGridView benefitCard;
    private EditTitleValueView sexView, experienceView, educationView, shiftWorkView;
    private EditText workHoursEdit, ageFromEdit, ageToEdit, otherConditionEdit, interviewConditionEdit;
    private Button dayFromButton, dayToButton;
    TextView otherConditionLimit;
    TextView interviewConditionLimit;
    /**
     * Copy of jobForm's benefits, rebuilt after a load or a template fill and handed to CardPicker
     * as the current selection; onItemChecked removes entries from it by the card's location.
     */
    ArrayList<TextIdentifiable> benefits;

    /**
     * Stays null in edit mode until TASK_LOAD succeeds; readFormInput treats a null form as
     * changed.
     */
    JobForm jobForm;
    private JobEditArgs args;

    /**
     * Maps a weekday identity to its display text so the two digits of workDays can be shown on
     * the day buttons.
     */
    private HashMap<Integer, String> weekDayNames;

    @Override
    public int getLayoutId() {
        return R.layout.job_form_fragment;
    }

    /**
     * Reads the edit arguments and builds the weekday lookup before any view exists, because
     * bindFormToViews and onItemSelected both need that lookup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            args = arguments.getParcelable(ExtraKeyResolver.resolve(ObjectType.ACTION_INTENT));
        }
        TextIdentifiable[] weekFullNames = WeeklyWorkDictionary.getItems(getActivity());
        weekDayNames = new HashMap<>(weekFullNames.length);
        for (TextIdentifiable weekFullName : weekFullNames) {
            weekDayNames.put(weekFullName.getIdentity(), weekFullName.getText());
        }
        // The null check short-circuits, so isArgsValid only runs when arguments were actually
        // parsed.
        if (args == null || !isArgsValid()) {
            finish();
        }
    }


    /**
     * Finds and wires every input view, then sets up the form according to the mode. In edit mode
     * only the title is set here, because the form arrives later from TASK_LOAD.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.content);
        posButton = findButtonAndListen(view, R.id.posSelector);
        streetButton = findButtonAndListen(view, R.id.streetSelector);
        salaryButton = findButtonAndListen(view, R.id.salarySelector);
        fullTimeBox = (CheckBox) view.findViewById(R.id.fullTime);
        partTimeBox = (CheckBox) view.findViewById(R.id.partTime);
        benefitCard = (CardGridView) view.findViewById(R.id.benCard);
        benefitCard.setOnItemCheckedListener(this);
        sexView = findTitleValueView(view, R.id.sexRequest);
        experienceView = findTitleValueView(view, R.id.exprienceRequest);
        educationView = findTitleValueView(view, R.id.educationRequest);
        workHoursEdit = (EditText) view.findViewById(R.id.workHoursRequest);
        shiftWorkView = findTitleValueView(view, R.id.shiftWorkRequest);
        dayFromButton = (Button) view.findViewById(R.id.dayFrom);
        dayFromButton.setOnClickListener(this);
        dayToButton = (Button) view.findViewById(R.id.dayTo);
        dayToButton.setOnClickListener(this);
        ageFromEdit = (EditText) view.findViewById(R.id.ageFrom);
        ageToEdit = (EditText) view.findViewById(R.id.ageTo);
        otherConditionLimit = (TextView) view.findViewById(R.id.otherConditionLimit);
        otherConditionLimit.setText(getString(R.string.format_char_limit, 0, MAX_LIMIT));
        otherConditionEdit = (EditText) view.findViewById(R.id.otherConditionEdit);
        // The watcher is attached before setText calls on these fields, so it also sees text that
        // the code sets, not just typed text.
        otherConditionEdit.addTextChangedListener(new OtherConditionWatcher(this));

        interviewConditionLimit = (TextView) view.findViewById(R.id.interviewConditionLimit);
        interviewConditionLimit.setText(getString(R.string.format_char_limit, 0, MAX_LIMIT));
        interviewConditionEdit = (EditText) view.findViewById(R.id.interviewConditionEdit);
        interviewConditionEdit.addTextChangedListener(new InterviewConditionWatcher(this));
        // Prefills the default interview text; in edit mode bindFormToViews later replaces it with
        // the loaded requirement.
        interviewConditionEdit.setText(R.string.interview_condition_default);

        // These buttons are only wired to onClick, which routes them by id, so no references are
        // kept.
        findButtonAndListen(view, R.id.addBen);
        findButtonAndListen(view, R.id.otherConditionCleanBtn);
        findButtonAndListen(view, R.id.interviewConditionCleanBtn);
        findButtonAndListen(view, R.id.updateJob);
        if (args.job != null && !TextUtils.isEmpty(args.job.jobId)) {
            setHeaderTitle(R.string.title_edit_job);
        } else {
            // Publish-mode defaults: 8 work hours and an age range of 16 to 35, pushed into the
            // views at once by bindFormToViews.
            jobForm = new JobForm();
            jobForm.setWorkHours(8);
            jobForm.setAgeTo(35);
            jobForm.setAgeFrom(16);
            setHeaderTitle(R.string.title_pub_job);
            bindFormToViews();
            // A position passed in through the arguments is preselected, and its template is
            // fetched just as if the user had picked it.
            if (args.job != null && !TextUtils.isEmpty(args.job.jobPositionName)) {
                jobForm.jobPosition = new JobPosition(args.job.jobPositionId, args.job.jobPositionName);
                posButton.setText(jobForm.jobPosition.name);
                startTask(TASK_GET_POS);
            }
            // A new job starts with no excluded streets, so the label shows the publisher's full
            // street count; onActivityResult later subtracts the excluded ones from this total.
            if (AppSession.getInstance().publisher != null) {
                streetButton.setText(getString(R.string.format_job_seeking_street_count, AppSession.getInstance().publisher.streetCount));
            } else {
                streetButton.setText("");
            }
        }
    }

    /**
     * Loading starts here, after the views exist, because onTaskStart hides contentView for
     * TASK_LOAD.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        workHoursEdit.requestFocus();
        if (args.job != null && !TextUtils.isEmpty(args.job.jobId)) {
            startTask(TASK_LOAD);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the confirm dialog decides whether to
        // leave.
        return confirmGiveUp() ? true : super.onBackPressed();
    }

    @Override
    public boolean onNavigateUp() {
        return confirmGiveUp()
                ? true
                : super.onNavigateUp();
    }

    /**
     * Calls readFormInput to copy the current inputs into jobForm, so asking whether anything
     * changed also updates the model. A null form counts as changed, so the dialog also appears in
     * edit mode before loading finishes.
     */
    private boolean confirmGiveUp() {
        boolean changed = readFormInput();
        if (!changed) {
            return false;
        } else {
            ConfirmDialog.show(
                    getActivity(),
                    R.string.msg_will_giveup_action,
                    new ConfirmGiveUpListener(this));
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first returned position is used. The old position is cleared first, then the
        // template for the new one is fetched.
        if (requestCode == REQUEST_JOB_POSITION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                jobForm.setJobPosition(null);
                ArrayList<? extends JobPosition> employs = data.getParcelableArrayListExtra(ExtraKeyResolver.resolve(ObjectType.JOBS));
                if (employs != null && !employs.isEmpty()){
                    jobForm.setJobPosition(employs.get(0));
                }
                posButton.setText(jobForm.jobPosition.name);
                startTask(TASK_GET_POS);
                return;
            }
        } else if (requestCode == REQUEST_JOB_STREET) {
            // In edit mode the picked streets are stored as included streets. In publish mode they
            // are stored as excluded ones, and the label shows what remains: with 10 publisher
            // streets and 3 picked, excludeStreets holds 3 and the button reads 7.
            if (resultCode == Activity.RESULT_OK && data != null) {
                int selectCount = 0;
                ArrayList<? extends Street> selectedStreets = data.getParcelableArrayListExtra(ExtraKeyResolver.resolve(ObjectType.STREETS));
                if (selectedStreets != null) {
                    selectCount = selectedStreets.size();
                }
                // An empty array, not null, is stored when nothing was picked, so the form still
                // records an explicit empty selection.
                Street[] streets = new Street[0];
                if (selectCount > 0) {
                    streets = new Street[selectCount];
                    selectedStreets.toArray(streets);
                }
                if (args.job != null && !TextUtils.isEmpty(args.job.jobId)) {
                    jobForm.setStreets(streets);
                } else {
                    jobForm.setExcludeStreets(streets);
                    int totalStreets = AppSession.getInstance().publisher != null ? AppSession.getInstance().publisher.streetCount : 0;
                    selectCount = totalStreets - selectCount;
                }
                // A count of zero or less blanks the label, for example when every street was
                // excluded.
                if (selectCount > 0) {
                    streetButton.setText(getString(R.string.format_job_seeking_street_count, selectCount));
                } else {
                    streetButton.setText("");
                }
            }
            return;
        }
    }

    /**
     * Handles every button on the form by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.posSelector:
                // Opens the position picker; its result comes back to onActivityResult under
                // REQUEST_JOB_POSITION.
                JobPositionComponent.startForResult(
                        getActivity(),
                        REQUEST_JOB_POSITION,
                        null,
                        true);
                break;
            case R.id.streetSelector:
                Bundle extras = new Bundle();
                // The flag is true for a new job. It tells the street page whether the passed
                // array means excluded or included streets, matching how onActivityResult stores
                // the result.
                boolean flag = args.job == null || TextUtils.isEmpty(args.job.jobId);
                extras.putParcelableArray(ExtraKeyResolver.resolve(ObjectType.STREETS),
                        flag ? jobForm.excludeStreets : jobForm.streets);
                extras.putBoolean(ExtraKeyResolver.resolve(UserField.FLAG), flag);
                ReplaceActivity.startPage(
                        getActivity(),
                        "JobFormSeekingStreetPage",
                        extras,
                        REQUEST_JOB_STREET);
                break;
            case R.id.salarySelector:
                // Opens the salary input seeded with the form's current type and bounds;
                // SalaryListener receives the user's choice.
                SalaryInputer.create(
                        getActivity(),
                        getFragmentManager(),
                        new SalaryListener(this),
                        jobForm.salaryType,
                        jobForm.salaryLower,
                        jobForm.salaryUpper);
                break;
            case R.id.addBen:
                // Shows every known benefit with the current benefits list as the selection;
                // BenefitPickListener handles the result.
                CardPicker.show(
                        getActivity(),
                        getFragmentManager(),
                        R.string.benifit,
                        BenefitDictionary.getBenefits(getActivity()),
                        benefits,
                        new BenefitPickListener(this));
                break;
            case R.id.updateJob:
                // Required fields are checked on the views first. If readFormInput then finds no
                // change, the screen closes without submitting. Value ranges are checked only
                // after the inputs have been copied into jobForm.
                if (validateRequired()){
                    if (!readFormInput()) {
                        finish();
                        return;
                    }
                    if (validateValues()) {
                        startTask(TASK_SUBMIT);
                    }
                }
                break;
            case R.id.dayFrom:
            case R.id.dayTo:
                // Both day buttons share one dialog; the clicked view's id is passed as the dialog
                // id so onItemSelected knows which end of the range was picked.
                ListDialogFragment.show(
                        getActivity(),
                        getFragmentManager(),
                        this,
                        R.string.weekly_work,
                        v.getId(),
                        WeeklyWorkDictionary.getItems(getActivity()));
                break;
            case R.id.otherConditionCleanBtn:
                otherConditionEdit.setText("");
                break;
            case R.id.interviewConditionCleanBtn:
                interviewConditionEdit.setText("");
                break;
        }
    }

    /**
     * Checks position, salary and work type in that order, shows a toast for the first missing one
     * and returns false.
     */
    final boolean validateRequired() {
        if (InputValidator.isViewEmpty(posButton)) {
            showToast(getString(R.string.failed_empty, getString(R.string.job)));
            return false;
        }
        if (InputValidator.isViewEmpty(salaryButton)) {
            showToast(getString(R.string.failed_empty, getString(R.string.job_salary)));
            return false;
        }
        if (!fullTimeBox.isChecked() && !partTimeBox.isChecked()) {
            showToast(getString(R.string.msg_request_work_type));
            return false;
        }
        return true;
    }

    /**
     * Validates the copied values: work hours, when set, must be 1 to 18 (0 and 19 fail); the age
     * and salary checks are left to JobForm.
     */
    final boolean validateValues() {
        if (jobForm.workHours != null && (jobForm.workHours > 18 || jobForm.workHours <= 0)) {
            showToast(R.string.msg_invalid_job_work_hour);
            return false;
        }
        if (!jobForm.checkAge()) {
            showToast(R.string.msg_invalid_job_age);
            return false;
        }
        if (!jobForm.checkSalary()) {
            showToast(R.string.msg_invalid_job_salary);
            return false;
        }
        return true;
    }

    /**
     * Copies checkbox and text inputs into jobForm, then reports whether the form differs from its
     * starting state.
     */
    final boolean readFormInput() {
        if (jobForm != null) {
            boolean checkFullTime = fullTimeBox.isChecked();
            // If neither box is checked, workType keeps its earlier value; validateRequired blocks
            // a submit in that case.
            boolean checkPartTime = partTimeBox.isChecked();
            // work type: 2 = both, 1 = full time, 0 = part time
            if (checkFullTime && checkPartTime) {
                jobForm.setWorkType(2);
            } else if (checkFullTime) {
                jobForm.setWorkType(1);
            } else if (checkPartTime) {
                jobForm.setWorkType(0);
            }
            Editable workHoursStr = this.workHoursEdit.getText();
            // Only non-empty fields overwrite the form, so clearing a field keeps the value
            // already stored in jobForm.
            if (!TextUtils.isEmpty(workHoursStr)) {
                jobForm.setWorkHours(StringUtil.toInt(workHoursStr.toString(), 8));
            }
            Editable ageFromStr = ageFromEdit.getText();
            if (!TextUtils.isEmpty(ageFromStr)) {
                jobForm.setAgeFrom(StringUtil.toInt(ageFromStr.toString(), 16));
            }
            Editable ageToStr = ageToEdit.getText();
            if (!TextUtils.isEmpty(ageToStr)) {
                jobForm.setAgeTo(StringUtil.toInt(ageToStr.toString(), 70));
            }
            Editable otherConditionStr = otherConditionEdit.getText();
            if (!TextUtils.isEmpty(otherConditionStr)) {
                jobForm.setOtherRequirement(otherConditionStr.toString());
            }
            Editable interviewConditionStr = interviewConditionEdit.getText();
            if (!TextUtils.isEmpty(interviewConditionStr)) {
                jobForm.setInterviewRequirement(interviewConditionStr.toString());
            }
            return jobForm.hasChange();
        }
        return true;
    }

    /**
     * Opens the choice list for the tapped requirement row, using the row's id as the dialog id so
     * the answer is routed back by onItemSelected.
     */
    @Override
    public void onTitleValueClick(EditTitleValueView view, CharSequence value) {
        switch (view.getId()) {
            case R.id.sexRequest:
                ListDialogFragment.show(
                        getActivity(),
                        getFragmentManager(),
                        this,
                        R.string.title_jobr_sex,
                        R.id.sexRequest,
                        GenderLookup.getItems(getActivity()));
                break;
            case R.id.exprienceRequest:
                ListDialogFragment.show(
                        getActivity(),
                        getFragmentManager(),
                        this,
                        R.string.title_jobr_exprience,
                        R.id.exprienceRequest,
                        ExperienceRequestDictionary.getItems(getActivity()));
                break;
            case R.id.educationRequest:
                ListDialogFragment.show(
                        getActivity(),
                        getFragmentManager(),
                        this,
                        R.string.title_jobr_education,
                        R.id.educationRequest,
                        EducationRequestDictionary.getItems(getActivity()));
                break;
            case R.id.shiftWorkRequest:
                ListDialogFragment.show(
                        getActivity(),
                        getFragmentManager(),
                        this,
                        R.string.shiftwork,
                        R.id.shiftWorkRequest,
                        ShiftWorkDictionary.getItems(getActivity()));
                break;
        }
    }

    /**
     * Stores the picked option in jobForm and shows its text. Gender, experience and education
     * store the item as a Mark, while shift work stores the text itself.
     */
    @Override
    public void onItemSelected(int dialogId, int index, String value, TextIdentifiable extra) {
        switch (dialogId) {
            case R.id.sexRequest:
                jobForm.setGender((Mark) extra);
                sexView.setText(value);
                break;
            case R.id.exprienceRequest:
                jobForm.setLowestExperience((Mark) extra);
                experienceView.setText(value);
                break;
            case R.id.educationRequest:
                jobForm.setLowestEducation((Mark) extra);
                educationView.setText(value);
                break;
            case R.id.shiftWorkRequest:
                jobForm.setShiftWorkDesc(value);
                shiftWorkView.setText(value);
                break;

            // workDays packs the range as from*10+to. Picking a start moves the end up if it is
            // earlier, and an end of 0 becomes 1. For example, 15 with a start of 6 becomes 66,
            // and a null range with a start of 3 becomes 33.
            case R.id.dayFrom:
                int weekDay = extra.getIdentity();
                int end;
                if (jobForm.workDays == null) {
                    end = 0;
                } else {
                    end = jobForm.workDays % 10;
                }
                if (end < weekDay) {
                    end = weekDay;
                }
                if (end == 0) {
                    end = 1;
                }
                jobForm.setWorkDays(weekDay * 10 + end);
                dayFromButton.setText(value);
                dayToButton.setText(weekDayNames.get(end));
                break;
            // Mirrors the start case: the start moves down to the picked end if it is later, and a
            // start of 0 becomes 1. For example, 35 with an end of 2 becomes 22, and a null range
            // with an end of 4 becomes 14.
            case R.id.dayTo:
                weekDay = extra.getIdentity();
                int from;
                if (jobForm.workDays == null) {
                    from = 0;
                } else {
                    from = jobForm.workDays / 10;
                }
                if (from > weekDay) {
                    from = weekDay;
                }
                if (from == 0) {
                    from = 1;
                }
                jobForm.setWorkDays(weekDay + from * 10);
                dayToButton.setText(value);
                dayFromButton.setText(weekDayNames.get(from));
                break;

        }
    }

    /**
     * Any check event on a benefit card removes it from both the local list and jobForm, whatever
     * the checked flag says.
     */
    @Override
    public void onItemChecked(CardGridView sender, int location, boolean checked, TextIdentifiable extra) {
        switch (sender.getId()) {
            case R.id.benCard:
                benefits.remove(location);
                jobForm.removeBenefit((Mark) extra);
                break;
            default:
                break;

        }
    }

    /**
     * Finds a button and routes its clicks to onClick.
     */
    private Button findButtonAndListen(View v, int resId) {
        Button button = (Button) v.findViewById(resId);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Finds a title-value row and routes value taps to onTitleValueClick.
     */
    private EditTitleValueView findTitleValueView(View v, int resId) {
        EditTitleValueView titleValueView = (EditTitleValueView) v.findViewById(resId);
        titleValueView.setOnValueClickListener(this);
        return titleValueView;
    }

    /**
     * Pushes every field of jobForm into the views; it runs again after a load or a template fill,
     * so each branch also resets views for null values.
     */
    private void bindFormToViews() {
        if (jobForm != null) {
            posButton.setText(jobForm.getJobPositionName());
            // The position can only be changed for a new job; in edit mode the button is disabled
            // and loses its arrow icon.
            if (args.job == null || TextUtils.isEmpty(args.job.jobId)) {
                posButton.setEnabled(true);
                posButton.setCompoundDrawables(null, null, DrawableLoader.load(getActivity(), R.drawable.ic_more), null);
            } else {
                posButton.setEnabled(false);
                posButton.setCompoundDrawables(null, null, null, null);
            }
            if (jobForm.streets != null) {
                if (jobForm.streets.length > 0) {
                    streetButton.setText(getString(R.string.format_job_seeking_street_count, jobForm.streets.length));
                } else {
                    streetButton.setText("");
                }
            }
            // Decodes workType the same way readFormInput encodes it: 2 checks both boxes, 1 only
            // full time, 0 only part time.
            if (jobForm.workType != null) {
                int workType = jobForm.workType;

                fullTimeBox.setChecked(workType == 1 || workType == 2);
                partTimeBox.setChecked(workType == 0 || workType == 2);
            } else {
                fullTimeBox.setChecked(false);
                partTimeBox.setChecked(false);
            }
            // formatSalary unboxes salaryType, so it is only called once the type is known to be
            // non-null.
            if (jobForm.salaryType != null) {
                salaryButton.setText(formatSalary());
            } else {
                salaryButton.setText(getString(R.string.default_select));
            }
            benefitCard.setItems(jobForm.getBenefit(), true);
            if (jobForm.gender != null) {
                sexView.setText(jobForm.gender.getText());
            } else {
                sexView.setText(getString(R.string.default_select));
            }
            if (jobForm.ageFrom != null) {
                ageFromEdit.setText(String.valueOf(jobForm.ageFrom));
            } else {
                ageFromEdit.setText("");
            }
            if (jobForm.ageTo != null) {
                ageToEdit.setText(String.valueOf(jobForm.ageTo));
            } else {
                ageToEdit.setText("");
            }
            if (jobForm.lowestExperience != null) {
                experienceView.setText(jobForm.lowestExperience.getText());
            } else {
                experienceView.setText(getString(R.string.default_select));
            }
            if (jobForm.lowestEducation != null) {
                educationView.setText(jobForm.lowestEducation.getText());
            } else {
                educationView.setText(getString(R.string.default_select));
            }
            if (jobForm.workHours != null) {
                workHoursEdit.setText(String.valueOf(jobForm.workHours));
            }
            // Splits the packed range: 25 shows day 2 on the start button and day 5 on the end
            // button.
            if (jobForm.workDays != null) {
                int from = jobForm.workDays / 10;
                int to = jobForm.workDays % 10;
                dayFromButton.setText(weekDayNames.get(from));
                dayToButton.setText(weekDayNames.get(to));
            } else {
                dayFromButton.setText(R.string.default_weeklywork_from);
                dayToButton.setText(R.string.default_weeklywork_to);
            }
            if (!TextUtils.isEmpty(jobForm.shiftWorkDesc)) {
                shiftWorkView.setText(jobForm.shiftWorkDesc);
            } else {
                shiftWorkView.setText(getString(R.string.default_select));
            }
            otherConditionEdit.setText(jobForm.otherRequirement);
            interviewConditionEdit.setText(jobForm.interviewRequirement);
        }
    }

    /**
     * Builds the salary label. Two negative bounds give an empty string, two zero bounds give the
     * negotiable text, and the type picks the hourly (1), daily (2) or monthly (4) format. A
     * positive lower bound selects the range format with both bounds; otherwise only the upper
     * bound is shown. For example, type 4 with bounds 3000 and 5000 uses the monthly range format,
     * and type 4 with bounds 0 and 5000 uses the single monthly format. Any other type returns an
     * empty string.
     */
    final String formatSalary() {
        int type = jobForm.salaryType;
        double lower = jobForm.salaryLower;
        double upper = jobForm.salaryUpper;
        String salary = "";
        if (lower < 0 && upper < 0) {
            return salary;
        }
        if (lower == 0 && upper == 0) {
            return getString(R.string.salary_discuss);
        }
        boolean hasLower = lower > 0;
        int formatSalaryId = -1;
        // salary type: 1 = hourly, 2 = daily, 4 = monthly
        if (type == 1) {
            formatSalaryId = hasLower
                    ? R.string.format_salary_hourly_range
                    : R.string.format_salary_hourly;
        } else if (type == 2) {
            formatSalaryId = hasLower
                    ? R.string.format_salary_daily_range
                    : R.string.format_salary_daily;
        } else if (type == 4) {
            formatSalaryId = hasLower
                    ? R.string.format_salary_monthly_range
                    : R.string.format_salary_monthly;
        }
        if (formatSalaryId != -1) {
            if (hasLower) {
                return getString(formatSalaryId, SalaryFormatter.format(jobForm.salaryLower), SalaryFormatter.format(jobForm.salaryUpper));
            } else {
                return getString(formatSalaryId, SalaryFormatter.format(jobForm.salaryUpper));
            }
        }
        return salary;
    }

    /**
     * TASK_LOAD hides the whole form behind the loading view. The other tasks show a keyed dialog,
     * and the same key is used to dismiss it when the task succeeds or fails.
     */
    @Override
    public boolean onTaskStart(int taskId, boolean fromCache, Object[] params) {
        if (taskId == TASK_LOAD) {
            showLoading(true);
            contentView.setVisibility(View.GONE);
        } else if (taskId == TASK_GET_POS) {
            LoadingDialog.show(getActivity(), "remote_job_position_temp");
        } else if (taskId == TASK_SUBMIT) {
            LoadingDialog.show(getActivity(), "job_save");
        }
        return super.onTaskStart(taskId, fromCache, params);
    }

    /**
     * Runs on the task worker and wraps each service result in a one-element array, which
     * onTaskSuccess reads as result[0]. Saving an existing job sends jobForm.editJob, while
     * publishing sends the whole form.
     */
    @Override
    public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        if (taskId == TASK_LOAD) {
            return new Object[]{JobService.loadJob(getActivity(), args.job.jobId)};
        } else if (taskId == TASK_GET_POS) {
            return new Object[]{DictionaryService.getPositionDetail(jobForm.jobPosition.id)};
        } else if (taskId == TASK_SUBMIT) {
            if (args.job != null && !TextUtils.isEmpty(args.job.jobId)) {
                return new Object[]{JobService.saveJob(getActivity(), jobForm.editJob)};
            }
            return new Object[]{JobService.submitJob(getActivity(), jobForm)};
        }
        return super.requestData(taskId, params);
    }

    /**
     * Reverses what onTaskStart showed for the failed task, so the form becomes usable again.
     */
    @Override
    public void onRequestFailed(int taskId, TaskResult taskResult, boolean fromCache, Object[] taskParams) {
        super.onRequestFailed(taskId, taskResult, fromCache, taskParams);
        if (taskId == TASK_LOAD) {
            contentView.setVisibility(View.VISIBLE);
            showLoading(false);
        } else if (taskId == TASK_GET_POS) {
            LoadingDialog.dismiss("remote_job_position_temp");
        } else if (taskId == TASK_SUBMIT) {
            LoadingDialog.dismiss("job_save");
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object[] result, boolean fromCache, Object[] params) {
        // On success the response becomes the form and prepareEdit is called on it before the
        // benefits are copied and the views bound. A failed load shows the server message, if
        // there is one, and closes the screen.
        if (taskId == TASK_LOAD) {
            contentView.setVisibility(View.VISIBLE);
            showLoading(false);
            JobDetailResponse response = (JobDetailResponse) result[0];
            if (response.isSuccess()) {
                jobForm = response.formatEntityForm(getActivity());
                jobForm.prepareEdit();
                if (jobForm.getBenefit() != null) {
                    benefits = new ArrayList<>();
                    for (Mark e : jobForm.getBenefit()) {
                        benefits.add(e);
                    }
                }
                bindFormToViews();
            } else {
                if (response.hasMessage()) {
                    showToast(response.msg);
                }
                finish();
            }
        } else if (taskId == TASK_GET_POS) {
            LoadingDialog.dismiss("remote_job_position_temp");
            JobPositionDetail position = (JobPositionDetail) result[0];
            if (position != null) {
                jobForm.fillJobTemplate(getActivity(), position);
                if (jobForm.getBenefit() != null) {
                    benefits = new ArrayList<>();
                    for (Mark e : jobForm.getBenefit()) {
                        benefits.add(e);
                    }
                }
                bindFormToViews();
            }
        } else if (taskId == TASK_SUBMIT) {

            LoadingDialog.dismiss("job_save");
            JobDetailResponse response = (JobDetailResponse) result[0];
            // The result intent always flags a change. For a new job it also records the returned
            // id on the form and adds the created job entity. A failed save keeps the screen open
            // and shows only the server message, if there is one.
            if (response.isSuccess()) {
                Intent data = new Intent();
                data.putExtra(ExtraKeyResolver.resolve(ItemState.CHANGED), true);
                if (args.job != null && !TextUtils.isEmpty(args.job.jobId)) {
                    showToast(getString(R.string.msg_edit_job_success));
                } else {
                    showToast(getString(R.string.msg_pub_job_success));
                    jobForm.id = response.jobId;
                    data.putExtra(
                            ExtraKeyResolver.resolve(ObjectType.JOB),
                            response.formatEntityJobSelf(getActivity()));
                }
                finishWithResult(Activity.RESULT_OK, data);
            } else if (response.hasMessage()) {
                showToast(response.msg);
            }
        }
    }
}
