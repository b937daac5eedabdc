/*
 * Runs a publisher sign-up wizard in four steps: take a poster photo with the camera, load job
 * position groups and pick positions from a tabbed pager, fill in shop and contact details, then
 * upload the poster and submit the PublisherRegisterForm. A toolbar tap calls goNextStep, which
 * branches on currentState. currentStep records the step last acted on and is saved, so showStep
 * can rebuild the matching screen after recreation. Network work goes through startTask:
 * requestData makes the call for each task id, while onTaskStart, onTaskSuccess and
 * onRequestFailed update the UI, and a successful poster upload chains straight into registration.
 * The form object is the shared state that every step reads and writes.
 */
package com.lc.youhuoer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.ListDialogFragment;
import com.lc.youhuoer.R;
import com.lc.youhuoer.component.analytics.PageTracker;
import com.lc.youhuoer.component.photo.PhotoLoader;
import com.lc.youhuoer.component.photo.PhotoSelectorActivity;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.content.helper.AreaDictionary;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.ServiceConstants;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.account.LoginResponse;
import com.lc.youhuoer.content.service.account.PublisherRegisterForm;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.dictionary.DictionaryService;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.dictionary.JobPositionGroup;
import com.lc.youhuoer.ui.component.address.AddressInfo;
import com.lc.youhuoer.ui.widget.CodeButton;
import com.lc.youhuoer.ui.widget.IndustryDialog;
import com.lc.youhuoer.util.BitmapUtils;
import com.lc.youhuoer.util.ImageUploader;
import com.lc.youhuoer.util.InputValidator;
import com.lc.youhuoer.view.CardGridView;
import com.lc.youhuoer.view.LoadingDialog;
import com.lc.youhuoer.view.tab.SmartTabLayout;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;
import com.lc.youhuoer.util.StringUtil;

/**
 * Acts as its own click, list-dialog and card-grid listener; its card-grid callback serves only
 * the grid of chosen positions, while PositionPagerAdapter listens to the per-group grids.
 */
public class RegisterPublisherActivity extends YouhuoerActivity implements View.OnClickListener, ListDialogFragment.OnItemSelectListener,
        CardGridView.OnItemCheckedListener {

    /**
     * Request codes that onActivityResult matches to tell the camera result apart from the address
     * picker result.
     */
    private static final int REQUEST_PICK_POSTER = 1001;
    private static final int REQUEST_ADDRESS = 1002;
    private static final int REQUEST_LOGO = 1003;

    /**
     * Task ids passed to startTask and switched on in onTaskStart, requestData, onTaskSuccess and
     * onRequestFailed.
     */
    static final int TASK_INIT = 0;
    static final int TASK_VALIDATE = 1;
    static final int TASK_UPLOAD_POSTER = 2;
    static final int TASK_UPLOAD_LOGO = 4;
    static final int TASK_REGISTER = 5;

    /**
     * Wizard steps, numbered 1 to 4. They are instance fields declared before currentState, so
     * they are already set when its initialiser reads STEP_POSTER.
     */
    private int STEP_POSTER = 1;
    private int STEP_POSTER_DONE = 2;
    private int STEP_POSITION = 3;
    private int STEP_INFO = 4;

    // step the toolbar button acts on next
    private int currentState = STEP_POSTER;
    // step saved and restored across recreation
    private int currentStep = currentState;

    /**
     * Holds every value the wizard collects; it is saved as a Parcelable under publisher_form and
     * sent whole by TASK_REGISTER.
     */
    PublisherRegisterForm form;
    /**
     * Position groups restored from saved state, read only by showStep when it rebuilds the
     * position step; fresh loads go straight to positionAdapter.
     */
    private JobPositionGroup[] jobPositionGroups;

    private TextView posterStepText;
    private TextView positionStepText;
    private TextView finishText;

    private View welcomeView;
    private ImageView posterView;
    private View fakePositionGallery;
    private View positionGalleryContainer;
    private View fillInfoContainer;

    private EditText nameEdit;
    private Button addressButton;
    private Button areaButton;
    Button industryButton;
    private EditText contactEdit;
    private EditText contactMobileEdit;
    private EditText contactTelEdit;
    private EditText codeEdit;
    private CodeButton codeButton;
    private View codeDivider;

    /**
     * Becomes true once TASK_UPLOAD_POSTER succeeds; from then on the form's poster URL holds the
     * upload result instead of the local file path.
     */
    private boolean posterUploaded;

    /**
     * Camera output location, created before the capture intent is launched and read back in
     * onActivityResult because the result data is not used to find the image; it is kept in the
     * saved state for the same reason.
     */
    private Uri posterUri;
    /**
     * Created on the first submit and reused afterwards; onTaskStart and the failure handlers
     * expect it to exist for the upload and register tasks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Last address returned by AddressSetActivity, reused as the starting point for the next
     * address pick.
     */
    private AddressInfo addressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_publisher);
        // ImageUploader is set up with the application context here, before any poster upload can
        // start.
        ImageUploader.init(getApplicationContext());

        // -1 means no saved step; a fresh start leaves the screen as laid out, with currentState
        // at STEP_POSTER.
        int stepToShow = -1;
        if (savedInstanceState != null) {
            form = savedInstanceState.getParcelable("publisher_form");
            if (savedInstanceState.containsKey("current_step")) {
                stepToShow = savedInstanceState.getInt("current_step");
            }
            posterUri = savedInstanceState.getParcelable("poster_uri");
            // getParcelableArray may return an array whose runtime type is plain Parcelable[], so
            // casting the whole array to JobPositionGroup[] could throw ClassCastException; each
            // element is cast on its own instead.
            Parcelable[] jobPositionGroups = savedInstanceState.getParcelableArray("all_positions");
            if (jobPositionGroups != null) {
                this.jobPositionGroups = new JobPositionGroup[jobPositionGroups.length];
                for (int i = 0; i < jobPositionGroups.length; i++) {
                    this.jobPositionGroups[i] = (JobPositionGroup) jobPositionGroups[i];
                }
            }
        }

        if (form == null) {
            form = new PublisherRegisterForm();
        }
        // A mobile number in the launch intent overrides any restored one; fillContactInfo then
        // shows it and disables the field.
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra(ExtraKeyResolver.resolve(UserField.MOBILE)))) {
                form.contactMobile = getIntent().getStringExtra(ExtraKeyResolver.resolve(UserField.MOBILE));
            }
        }

        // Views must be bound before fillContactInfo and showStep write into them.
        initViews();
        fillContactInfo();

        if (stepToShow != -1) {
            showStep(stepToShow);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts on resume and ends on pause, so each visible period is tracked under
        // the register page name.
        PageTracker.onPageStart(this, getString(R.string.page_register));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, getString(R.string.page_register));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // positionAdapter.groups is null until position groups are loaded; a null array is then
        // stored, and onCreate skips the copy.
        outState.putParcelable("publisher_form", form);
        outState.putInt("current_step", currentStep);
        outState.putParcelableArray("all_positions", positionAdapter.groups);
        outState.putParcelable("poster_uri", posterUri);
    }

    /**
     * Only the poster capture and address pick results are handled; any other request code is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The capture intent's result data is ignored and the photo is read from posterUri, so a
        // null posterUri leaves the step unchanged.
        if (requestCode == REQUEST_PICK_POSTER) {
            if (resultCode == RESULT_OK) {
                if (posterUri != null) {
                    BitmapUtils.normalize(posterUri);
                    // The poster URL is first the local file path, which TASK_UPLOAD_POSTER later
                    // replaces with the uploaded result. Moving currentState to STEP_POSTER_DONE
                    // makes the next toolbar tap load the position groups.
                    form.setPosterUrl(this.posterUri.getPath());
                    finishText.setText(R.string.action_ok);
                    welcomeView.setVisibility(View.GONE);
                    posterView.setVisibility(View.VISIBLE);
                    posterView.setImageBitmap(BitmapUtils.decode(form.getPosterUrl()));
                    currentState = STEP_POSTER_DONE;
                }
            }
        } else if (requestCode == REQUEST_ADDRESS) {
            if (data != null) {
                addressInfo = (AddressInfo) AddressInfo.fromIntent(data);
                if (addressInfo != null) {
                    form.area = addressInfo.area;
                    form.businessArea = addressInfo.businessArea;
                    form.longitude = addressInfo.longitude;
                    form.latitude = addressInfo.latitude;
                    form.address = addressInfo.address;
                    addressButton.setText(addressInfo.address);
                }
            }
        }
    }

    /**
     * Looks up the views and attaches this activity as click listener to the toolbar container,
     * the address, area, code and industry buttons; tapping anywhere on the toolbar container, not
     * just the finish label, advances the wizard.
     */
    private void initViews() {
        posterStepText = (TextView) findViewById(R.id.choosePosterStep);
        positionStepText = (TextView) findViewById(R.id.choosePositionStep);
        finishText = (TextView) findViewById(R.id.finish);
        findViewById(R.id.toolbarContainer).setOnClickListener(this);

        welcomeView = findViewById(R.id.welcome);
        posterView = (ImageView) findViewById(R.id.poster);

        initPositionPager();

        fillInfoContainer = findViewById(R.id.fillInfoContainer);
        nameEdit = (EditText) findViewById(R.id.nameEdit);

        addressButton = (Button) findViewById(R.id.addressSelect);
        addressButton.setOnClickListener(this);
        areaButton = (Button) findViewById(R.id.areaSelect);
        areaButton.setOnClickListener(this);

        contactEdit = (EditText) findViewById(R.id.contactEdit);
        contactMobileEdit = (EditText) findViewById(R.id.contactMobileEdit);
        contactTelEdit = (EditText) findViewById(R.id.contactTelEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        codeButton = (CodeButton) findViewById(R.id.getCode);
        codeDivider = findViewById(R.id.codeDiv);
        codeButton.setType("register");
        codeButton.setOnClickListener(this);

        industryButton = (Button) findViewById(R.id.industrySelect);
        industryButton.setOnClickListener(this);
    }

    /**
     * A prefilled mobile number cannot be edited. If the form already has a validate code, the
     * code field, button and divider are hidden, and goNextStep then neither checks nor overwrites
     * the code, because it reads codeEdit only while it is visible.
     */
    private void fillContactInfo() {
        if (!TextUtils.isEmpty(form.contactMobile)) {
            contactMobileEdit.setText(form.contactMobile);
            contactMobileEdit.setEnabled(false);
        } else {
            contactMobileEdit.setEnabled(true);
        }

        if (!TextUtils.isEmpty(form.validateCode)) {
            codeButton.setVisibility(View.GONE);
            codeEdit.setVisibility(View.GONE);
            codeDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the screen that follows the given saved step, because currentStep records the step
     * whose toolbar tap was last handled. For example, a save made after the poster-done tap (step
     * 2) reopens the position pager from the restored groups with currentState 3, and saved steps
     * 3 and 4 both reopen the details form with currentState 4. Step 1 moves to the poster-done
     * state only if the form already has a poster URL.
     */
    private void showStep(int step) {
        currentStep = step;
        if (step == STEP_POSTER) {
            if (!TextUtils.isEmpty(form.posterUrl)) {
                currentState = STEP_POSTER_DONE;
                finishText.setText(R.string.action_ok);
                welcomeView.setVisibility(View.GONE);
                posterView.setVisibility(View.VISIBLE);
                posterView.setImageBitmap(BitmapUtils.decode(form.getPosterUrl()));
            } else {
                currentState = STEP_POSTER;
            }
        } else if (step == STEP_POSTER_DONE) {
            currentState = STEP_POSITION;
            posterStepText.setBackgroundResource(R.drawable.button_circle_grey_background);
            finishText.setText(R.string.action_ok);
            welcomeView.setVisibility(View.GONE);
            posterView.setVisibility(View.GONE);

            // setGroups must run before setViewPager so that the tabs are built from the new page
            // count.
            positionAdapter.setGroups(jobPositionGroups);
            tabLayout.setViewPager(positionPager);
            tabLayout.setVisibility(View.VISIBLE);
            fakePositionGallery.setVisibility(View.VISIBLE);
            positionPager.setVisibility(View.VISIBLE);
            positionGalleryContainer.setVisibility(View.VISIBLE);
            // Positions chosen before recreation are put back into the chosen-positions grid from
            // the form.
            if (form.hasPubJobPosition()) {
                JobPosition[] jobPositions = new JobPosition[form.getJobPositions().size()];
                form.getJobPositions().toArray(jobPositions);
                selectedPositionGrid.setItems(jobPositions);
            }
        } else if (step == STEP_POSITION || step == STEP_INFO) {
            currentState = STEP_INFO;
            posterStepText.setBackgroundResource(R.drawable.button_circle_grey_background);
            positionStepText.setBackgroundResource(R.drawable.button_circle_grey_background);
            welcomeView.setVisibility(View.GONE);
            posterView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            fakePositionGallery.setVisibility(View.GONE);
            positionPager.setVisibility(View.GONE);
            positionGalleryContainer.setVisibility(View.GONE);
            fillInfoContainer.setVisibility(View.VISIBLE);

            finishText.setText(R.string.action_finish_register_publisher);

            nameEdit.setText(form.streetName);
            // The address text is shown only for a complete pick: positive coordinates, an area
            // and a non-empty address.
            if (form.latitude > 0.0 && form.longitude > 0.0 && form.area != null && !TextUtils.isEmpty(form.address)) {
                addressButton.setText(form.address);
            }
            if (form.streetArea != null) {
                areaButton.setText(form.streetArea.getText());
            }
            if (form.industry != null) {
                industryButton.setText(form.industry.getText());
            }

            // Detail fields are refilled from the form, which receives them only when a submit
            // attempt passes every check.
            contactEdit.setText(form.contact);
            contactMobileEdit.setText(form.contactMobile);
            contactTelEdit.setText(form.contactTel);
            codeEdit.setText(form.validateCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarContainer:
                goNextStep();
                break;

            // The phone format is checked first; TASK_VALIDATE receives the Editable itself, and
            // requestData turns it into a string.
            case R.id.getCode:
                String errMsg = InputValidator.checkPhoneFormat(contactMobileEdit);
                if (errMsg != null) {
                    showToast(errMsg);
                } else {
                    startTask(TASK_VALIDATE, new Object[]{contactMobileEdit.getText()});
                }
                break;

            case R.id.logo:
                PhotoSelectorActivity.startCrop(this, REQUEST_LOGO, getString(R.string.title_choose_logo));
                break;
            // The first pick is seeded from the form, so an address restored with the form shows
            // in the picker; later picks start from the last returned addressInfo.
            // FLAG_ACTIVITY_SINGLE_TOP stops a second picker from being launched if one is already
            // on top.
            case R.id.addressSelect:
                if (addressInfo == null) {
                    addressInfo = new AddressInfo();
                    if (form != null) {
                        addressInfo.address = form.address;
                        addressInfo.area = form.area;
                        addressInfo.businessArea = form.businessArea;
                        addressInfo.longitude = form.longitude;
                        addressInfo.latitude = form.latitude;
                    }
                }
                Intent intent = new Intent(this, AddressSetActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(addressInfo.toBundle());
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            case R.id.areaSelect:
                // The clicked view id goes to the dialog so the chosen item comes back to
                // onItemSelected under that viewId.
                ListDialogFragment.show(this, getSupportFragmentManager(), null, R.string.street_area, v.getId(), AreaDictionary.getAreas(this));
                break;
            case R.id.industrySelect:
                IndustryDialog.show(this, new IndustrySelectListener(this));
                break;
        }
    }

    /**
     * Only the area dialog is handled. Its item is cast to Mark and kept in form.streetArea, while
     * goNextStep checks the button text for emptiness.
     */
    @Override
    public void onItemSelected(int viewId, int id, String text, TextIdentifiable textIdentifiable) {
        switch (viewId) {
            case R.id.areaSelect:
                areaButton.setText(text);
                form.streetArea = (Mark) textIdentifiable;
                break;
        }
    }

    /**
     * Records currentState in currentStep before acting, so the saved step reflects the last tap
     * even when a check fails. The poster step launches the camera. The poster-done step starts
     * TASK_INIT, whose success sets STEP_POSITION. The position step swaps the pager for the
     * details form without any network call. The details step validates and submits.
     */
    private void goNextStep() {
        if (currentState == STEP_POSTER) {
            currentStep = STEP_POSTER;
            // A capture URI is created on every tap and kept in posterUri for onActivityResult.
            posterUri = PhotoLoader.createCaptureUri(this);
            startActivityForResult(PhotoLoader.buildCaptureIntent(posterUri), REQUEST_PICK_POSTER);
        } else if (currentState == STEP_POSTER_DONE) {
            currentStep = STEP_POSTER_DONE;
            if (TextUtils.isEmpty(form.getPosterUrl())) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_poster)));
            } else {
                posterStepText.setBackgroundResource(R.drawable.button_circle_grey_background);
                posterView.setVisibility(View.GONE);

                // false makes TASK_INIT try the first dictionary lookup; see requestData.
                startTask(TASK_INIT, new Object[]{false});
            }
        } else if (currentState == STEP_POSITION) {
            currentStep = STEP_POSITION;
            // At least one chosen position is needed before the details form is shown.
            if (!form.hasPubJobPosition()) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_job_position)));
            } else {
                positionStepText.setBackgroundResource(R.drawable.button_circle_grey_background);
                tabLayout.setVisibility(View.GONE);
                fakePositionGallery.setVisibility(View.GONE);
                positionPager.setVisibility(View.GONE);
                positionGalleryContainer.setVisibility(View.GONE);
                fillInfoContainer.setVisibility(View.VISIBLE);
                finishText.setText(R.string.action_finish_register_publisher);
                currentState = STEP_INFO;
            }
        } else if (currentState == STEP_INFO) {
            currentStep = STEP_INFO;

            // Checks run in a fixed order and stop at the first failure, showing one toast that
            // names that field. The tel field is optional, and the code is required only while its
            // field is visible.
            if (TextUtils.isEmpty(form.getPosterUrl())) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_poster)));
            } else if (!form.hasPubJobPosition()) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_job_position)));
            } else if (InputValidator.isViewEmpty(nameEdit)) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_name)));
            } else if (InputValidator.isViewEmpty(addressButton)) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_address)));
            } else if (InputValidator.isViewEmpty(areaButton)) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_area)));
            } else if (form.industry == null) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_industry)));
            } else if (InputValidator.isViewEmpty(contactEdit)) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_contact)));
            } else if (InputValidator.isViewEmpty(contactMobileEdit)) {
                showToast(getString(R.string.failed_empty, getString(R.string.street_contact_mobile)));
            } else if (codeEdit.getVisibility() == View.VISIBLE && InputValidator.isViewEmpty(codeEdit)) {
                showToast(getString(R.string.failed_empty, getString(R.string.verify_code)));
            } else {
                // Values are copied from the views into the form only after every check has
                // passed.
                form.streetName = nameEdit.getText().toString();
                form.contact = contactEdit.getText().toString();
                form.contactMobile = contactMobileEdit.getText().toString();
                if (contactTelEdit.getText() != null) {
                    form.contactTel = contactTelEdit.getText().toString();
                }
                if (codeEdit.getVisibility() == View.VISIBLE) {
                    form.validateCode = codeEdit.getText().toString();
                }

                // The dialog stays up through upload and registration. It is dismissed only on
                // failure; on success the activity finishes.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.showDialog(this);
                } else {
                    loadingDialog.show();
                }
                // the poster is uploaded once; a retry only repeats the registration
                if (!posterUploaded) {
                    startTask(TASK_UPLOAD_POSTER);
                } else {
                    startTask(TASK_REGISTER);
                }
            }
        }
    }

    /**
     * Sets the loading message for the upload and register tasks and starts the resend countdown
     * when a code request begins, then defers to the base class.
     */
    @Override
    public boolean onTaskStart(int taskId, boolean fromCache, Object[] params) {
        if (taskId == TASK_UPLOAD_POSTER) {
            loadingDialog.setMessage(R.string.msg_uploading_poster);
        } else if (taskId == TASK_UPLOAD_LOGO) {
            loadingDialog.setMessage(R.string.msg_uploading_logo);
        } else if (taskId == TASK_REGISTER) {
            loadingDialog.setMessage(R.string.msg_registering_publisher);
        } else if (taskId == TASK_VALIDATE) {
            codeButton.startCountdown();
        }
        return super.onTaskStart(taskId, fromCache, params);
    }

    @Override
    public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        // Runs in up to two passes. With params[0] false, it first asks DictionaryService with
        // true, and a non-empty result sets init. It asks with false only if that first result is
        // null, and returns null if that is null too. Example: the first pass gets 12 groups and
        // returns {true, groups}; onTaskSuccess shows them and starts a pass with true, which goes
        // straight to the false lookup and returns {false, groups}, ending the chain. An empty
        // first result returns {false, empty} with no second pass.
        if (taskId == TASK_INIT) {
            JobPositionGroup[] groups = null;
            boolean init = false;
            if (!(Boolean) params[0]) {
                groups = DictionaryService.getPositionGroups(this, true, null);
                if (groups != null && groups.length > 0) {
                    init = true;
                }
            }
            if (groups == null) {
                groups = DictionaryService.getPositionGroups(this, false, null);
                if (groups == null) {
                    return null;
                }
            }
            return new Object[]{init, groups};
        } else if (taskId == TASK_VALIDATE) {
            // params[0] is the Editable from the code button click; the code is requested for the
            // register action and the publisher account type.
            return new Object[]{AccountService.requestValidateCode(this, params[0].toString(), ServiceConstants.REGISTER_ACTION, Account.TYPE_PUBLISHER)};
        } else if (taskId == TASK_UPLOAD_POSTER) {
            // Any upload exception is reported through ImageUploader and turned into a null result
            // instead of propagating.
            try {
                return new Object[]{ImageUploader.uploadWatermarkedImage(form.getPosterUrl())};
            } catch (Exception e) {
                ImageUploader.reportError(this, e);
                e.printStackTrace();
                return null;
            }
        } else if (taskId == TASK_REGISTER) {
            // Sends the whole form, whose poster URL by now holds the upload result.
            return new Object[]{AccountService.registerPublisher(this, form)};
        }

        return super.requestData(taskId, params);
    }

    /**
     * A failed code request stops the countdown. A failed upload or registration dismisses the
     * dialog, so the finish tap can be repeated; if the upload had already succeeded, the retry
     * only repeats registration.
     */
    @Override
    public void onRequestFailed(int taskId, TaskResult errorCode, boolean fromCache, Object[] params) {
        super.onRequestFailed(taskId, errorCode, fromCache, params);
        if (taskId == TASK_VALIDATE) {
            codeButton.stopCountdown();

            showToast(R.string.failed_gen_validate_code);
        }

        if (taskId == TASK_UPLOAD_POSTER) {
            loadingDialog.dismiss();

            showToast(R.string.failed_upload_poster);
        } else if (taskId == TASK_REGISTER) {
            loadingDialog.dismiss();

            showToast(R.string.failed_register_publisher);
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object[] result, boolean fromCache, Object[] params) {
        // Shows the pager and sets STEP_POSITION whenever groups are present. result[0] is the
        // Boolean init flag, turned into a string for StringUtil.toBoolean, and a true value
        // starts the second TASK_INIT pass.
        if (taskId == TASK_INIT) {
            JobPositionGroup[] groups = (JobPositionGroup[]) result[1];
            if (groups != null) {
                positionAdapter.setGroups(groups);
                tabLayout.setViewPager(positionPager);
                tabLayout.setVisibility(View.VISIBLE);
                fakePositionGallery.setVisibility(View.VISIBLE);
                positionPager.setVisibility(View.VISIBLE);
                positionGalleryContainer.setVisibility(View.VISIBLE);
                currentState = STEP_POSITION;
            }
            if (StringUtil.toBoolean(result[0].toString())) {
                startTask(TASK_INIT, new Object[]{true});
            }
        } else if (taskId == TASK_VALIDATE) {
            // The countdown keeps running only on success; a refusal stops it and shows the server
            // message or a generic one.
            Response response = (Response) result[0];
            if (response.isSuccess()) {
                showToast(R.string.msg_gen_validate_code_success);
            } else {
                if (response.hasMessage()) {
                    codeButton.stopCountdown();
                    showToast(response.msg);
                } else {
                    codeButton.stopCountdown();
                    showToast(R.string.failed_gen_validate_code);
                }
            }
        } else if (taskId == TASK_UPLOAD_POSTER) {
            // Replaces the local poster path with the upload result, marks the upload done and
            // chains into registration under the same dialog.
            form.setPosterUrl(result[0].toString());
            posterUploaded = true;
            startTask(TASK_REGISTER);
        } else if (taskId == TASK_REGISTER) {
            LoginResponse loginResponse = (LoginResponse) result[0];
            // On success the main screen opens on the me tab and this activity finishes. Otherwise
            // the dialog is dismissed and the server message, or a generic failure, is shown.
            if (loginResponse.isSuccess()) {
                showToast(R.string.tip_register_publisher_success);
                MainActivity.start(this, MainActivity.TAB_ME);
                finish();
            } else {
                if (loginResponse.hasMessage()) {
                    loadingDialog.dismiss();
                    showToast(loginResponse.msg);
                } else {
                    loadingDialog.dismiss();

                    showToast(R.string.failed_register_publisher);
                }
            }
        }
    }

    /**
     * Position picking views: a pager with one grid per group, its tab strip, and the grid of
     * positions already chosen.
     */
    private ViewPager positionPager;
    private SmartTabLayout tabLayout;
    private CardGridView selectedPositionGrid;
    private PositionPagerAdapter positionAdapter;

    /**
     * Binds the pager to a new empty adapter; groups arrive later through setGroups, from
     * TASK_INIT or showStep.
     */
    private void initPositionPager() {
        positionPager = (ViewPager) findViewById(R.id.jobPositionViewPager);
        positionAdapter = new PositionPagerAdapter();
        positionPager.setAdapter(positionAdapter);
        tabLayout = (SmartTabLayout) findViewById(R.id.jobPositionGallery);

        fakePositionGallery = findViewById(R.id.fakePositionGallery);
        positionGalleryContainer = findViewById(R.id.selPositionContainer);

        selectedPositionGrid = (CardGridView) findViewById(R.id.selectedPosition);
        // mode 0: the grid of chosen positions, checking an item removes it
        selectedPositionGrid.setMode(0);
        selectedPositionGrid.setOnItemCheckedListener(this);
    }

    /**
     * Removes a position from the form when it is checked in the chosen-positions grid; the
     * checked flag is not read.
     */
    @Override
    public void onItemChecked(CardGridView owner, int id, boolean checked, TextIdentifiable item) {
        JobPosition jobPosition = (JobPosition) item;
        form.removePubJobPosition(jobPosition);
    }

    /**
     * Pager adapter with one CardGridView page per job position group; it also receives checks
     * from those grids and adds positions to the form and to the chosen grid.
     */
    private class PositionPagerAdapter extends PagerAdapter implements CardGridView.OnItemCheckedListener {
        public JobPositionGroup[] groups;

        /**
         * notifyDataSetChanged makes the pager re-read getCount; callers then call
         * tabLayout.setViewPager so the tabs match.
         */
        public void setGroups(JobPositionGroup[] groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null groups array gives an empty pager, so instantiateItem is not called before
            // groups are set.
            return groups != null ? groups.length : 0;
        }

        /**
         * Each page is a new grid created on demand and removed in destroyItem. The grid itself is
         * the page key, which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CardGridView positionGrid = new CardGridView(RegisterPublisherActivity.this);
            positionGrid.setOnItemCheckedListener(this);
            // mode 1: checking an item adds it to the chosen positions
            positionGrid.setMode(1);
            positionGrid.setItems(groups[position].positions);
            container.addView(positionGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            return positionGrid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Any callback for a position not yet in the form adds it to the form and the chosen grid;
         * the checked flag is not read, and a position already present is ignored, so this path
         * never adds it twice.
         */
        @Override
        public void onItemChecked(CardGridView owner, int id, boolean checked, TextIdentifiable item) {
            JobPosition jobPosition = (JobPosition) item;
            if (!form.containsJobPosition(jobPosition)) {
                form.addPubJobPosition(jobPosition);
                selectedPositionGrid.addItem(jobPosition, true);
            }
        }

        /**
         * Tabs are labelled by page number, counting from 1: position 0 gives 1 and position 2
         * gives 3.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(1 + position);
        }
    }
}
