package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.ConfirmDialog;
import com.dialog.ListDialogFragment;
import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.ItemState;
import com.lc.youhuoer.content.dict.EducationDictionary;
import com.lc.youhuoer.content.dict.ExperienceDictionary;
import com.lc.youhuoer.content.dict.RejectReasonDictionary;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.interview.InterviewDetailResponse;
import com.lc.youhuoer.content.service.interview.InterviewForm;
import com.lc.youhuoer.content.service.interview.InterviewService;
import com.lc.youhuoer.content.service.job.Job;
import com.lc.youhuoer.content.service.street.Poster;
import com.lc.youhuoer.content.service.street.StreetComment;
import com.lc.youhuoer.content.service.street.StreetCommentResponse;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.content.state.ItemStateManager;
import com.lc.youhuoer.ui.activity.PosterDetailActivity;
import com.lc.youhuoer.ui.activity.RoutePlanActivity;
import com.lc.youhuoer.ui.component.args.FormParams;
import com.lc.youhuoer.ui.component.args.FormParamsReader;
import com.lc.youhuoer.ui.component.holder.PosterHolder;
import com.lc.youhuoer.ui.widget.CommentSender;
import com.lc.youhuoer.ui.widget.InterviewSender;
import com.lc.youhuoer.util.DateUtils;
import com.lc.youhuoer.util.DrawableLoader;
import com.lc.youhuoer.util.StringUtil;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.task.model.TaskResult;

public class InterviewFormFragment extends HeaderBarFragment implements
        View.OnClickListener, ListDialogFragment.OnItemSelectListener,
        CommentSender.CommentCallback, InterviewSender.InterviewFormListener {

    // if user is seeker:
    // status 1 -> user can accept or refuse
    // status 5 or 8 -> user can comment
    // else user is publisher:
    // status 2 -> user can accept or refuse
    private final static int TASK_INIT = 0;
    final static int TASK_SUBMIT = 1;
    private final static int TASK_COMMENT = 2;

    private InterviewForm interviewForm;
    private FormParams formParams;

    private Button leftButton;
    private String commentLabel;
    private String acceptLabel;
    private String refuseLabel;
    private Button rightButton;
    private TextView jobView;
    private TextView timeButton;
    private TextView addressButton;
    private TextView rejectReasonTipView;
    private TextView rejectReasonView;
    private View rejectReasonDiv;
    private ImageView logoView;
    private TextView streetNameView;
    private TextView interviewRequestTipView;
    private TextView interviewRequestView;
    private View interviewRequestDiv;
    private ImageView avatarView;
    private TextView jobPositionView;
    private TextView realNameView;
    private TextView ageView;
    private ImageView genderView;
    private TextView informationView;
    private TextView requirementView;
    private View loadingView;
    private View contentContainer;
    private View placeholderView;
    private View actionContainerDiv;
    private View actionContainer;

    /*
     * LifeCycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            formParams = (FormParams) FormParamsReader.fromBundle(bundle);
        }

        if(!isLoggedIn() || formParams == null || TextUtils.isEmpty(formParams.interviewId)) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        if (isPublisher()) {
            return R.layout.interview_form_seeker_fragment;
        } else {
            return R.layout.interview_form_publisher_fragment;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitles();
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        startTask(TASK_INIT);
    }

    /*
     * View events
     */

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

        case R.id.rightTransparentButton:
            if(interviewForm != null) {
                if(isSeeker() && interviewForm.street != null) {
                    CommentSender sender = CommentSender.newInstance(getActivity(), this);
                    sender.setCallInfo(AppSession.getInstance().seeker.seekerId,
                            1,
                            interviewForm.street.streetId,
                            1);
                    sender.setContactChoices(interviewForm.street.contact, interviewForm.street.contactMobile,
                            interviewForm.street.contactTel);
                    sender.show(getFragmentManager());

                } else if(interviewForm.seeker != null) {
                    CommentSender sender = CommentSender.newInstance(getActivity(), this);
                    sender.setCallInfo(interviewForm.seeker.seekerId,
                            2, "",
                            1);
                    sender.setContactChoices(interviewForm.seeker.realName, interviewForm.seeker.mobile, "");
                    sender.show(getFragmentManager());
                }
            }
            break;

        case R.id.interviewTime:
            InterviewSender.showWithDate(getActivity(), getFragmentManager(), this,
                    interviewForm.interviewTime);
            break;

        case R.id.streetContainer:
            if(interviewForm != null && interviewForm.street != null) {
                PosterHolder posterHolder = new PosterHolder();

                Poster poster = new Poster();
                poster.streetId = interviewForm.street.streetId;
                Job job = new Job();
                job.jobId = interviewForm.job != null ? interviewForm.job.jobId : null;
                poster.jobs = new Job[] { job };
                posterHolder.poster = poster;

                PosterDetailActivity.start(getActivity(), 0, posterHolder.toBundle());
            }
            break;

        case R.id.interviewAddress:
            if(interviewForm != null) {
                String streetName = interviewForm.street != null ? interviewForm.street.streetName : "";
                RoutePlanActivity.start(getActivity(),
                        streetName, interviewForm.interviewAddress,
                        interviewForm.longitude, interviewForm.latitude);
            }
            break;

        case R.id.leftBtn:
            String text = leftButton.getText().toString();
            if(commentLabel.equals(text)) {
                if(isSeeker() && interviewForm.comment == null) {
                    CommentSender sender = CommentSender.newInstance(getActivity(), this);
                    sender.setSubmitInfo(AppSession.getInstance().seeker.seekerId, interviewForm.street.streetId,
                            1);
                    sender.showRatingForm(null, "");
                    sender.show(getFragmentManager());
                }

            } else if(acceptLabel.equals(text)) {
                if(!interviewForm.checkInterviewTime()) {
                    showToast(R.string.msg_interview_time_invalid);
                    return;
                }

                String split = getString(R.string.format_split);
                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.title_time)).append(split);
                builder.append(DateUtils.format(interviewForm.interviewTime,
                        getString(R.string.format_yyyymmddhhmm))).append("\n");
                builder.append(getString(R.string.title_address)).append(split).append(interviewForm.interviewAddress);

                String msg = getString(R.string.msg_will_accept_inter, builder.toString());
                ConfirmDialog.show(getActivity(), msg, new
                        AcceptConfirmListener(this));

            }
            break;
        case R.id.rightBtn:
            text = rightButton.getText().toString();
            if(refuseLabel.equals(text)) {
                ListDialogFragment.show(getActivity(), getFragmentManager(), this, R.string.reject_reason,
                        R.id.rightBtn, isPublisher() ? RejectReasonDictionary.getReasonsForSeeker(getActivity())
                                :RejectReasonDictionary.getReasonsForPublisher(getActivity()));
            }
            break;
        }
    }

    @Override
    public void onItemSelected(int parentViewId, int position, String reason,
                                TextIdentifiable reject) {
        switch (parentViewId) {
            case R.id.rightBtn:
                interviewForm.rejectReason = reason;
                startTask(TASK_SUBMIT, new Object[] { 2 });
                break;
        }
    }

    @Override
    public void onCommentResult(StreetComment comment, boolean success) {
        if(success) {
            interviewForm.comment = comment;
            updateActionButtons();
        }
    }

    @Override
    public void onCommentDismissed(String streetId, int objectType, Boolean rating,
                                   String comment, boolean anonymous) {
        boolean visible = true;
        if(rating == null && !TextUtils.isEmpty(comment)) {
            visible = false;
        }

        if(visible) {
            if(rating == null) {
                rating = true;
            }
            startTask(TASK_COMMENT, new Object[] { streetId, objectType, rating, comment, anonymous });
        }
    }

    @Override
    public void onFormResult(InterviewForm form, boolean hasFull) {
        interviewForm.interviewTime = form.interviewTime;
        if(interviewForm.interviewTime != null) {
            timeButton.setText(getString(R.string.format_interview_time,
                    DateUtils.format(interviewForm.interviewTime,
                            getString(R.string.format_yyyymmddhhmm))));
        }
    }

    private void initTitles() {
        setHeaderTitle(R.string.title_view_interview);

        commentLabel = getString(R.string.action_comment);
        acceptLabel = getString(R.string.action_accept);
        refuseLabel = getString(R.string.action_refuse);
    }

    private void updateCallButton() {
        boolean canCall = false;

        if(interviewForm != null &&
                !TextUtils.isEmpty(interviewForm.interviewId)) {
            canCall = interviewForm.status == 5 ||
                    interviewForm.status == 8;

            if(!canCall) {
                if((interviewForm.status == 2 &&
                        isPublisher()) || interviewForm.status == 1 &&
                        isSeeker()) {
                    canCall = true;
                }
            }
        }

        if(canCall) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_call);
            DrawableLoader.initBounds(drawable);

            getRightButton(true).setVisibility(View.VISIBLE);
            getRightButton(true).setCompoundDrawables(drawable, null, null, null);
            getRightButton(true).setText(R.string.action_make_call);
            getRightButton(true).setOnClickListener(this);

        } else {
            getRightButton(true).setVisibility(View.GONE);
        }
    }

    private void bindViews(View root) {
        loadingView = root.findViewById(R.id.loading);
        contentContainer = root.findViewById(R.id.contentContainer);
        actionContainerDiv = root.findViewById(R.id.actionContainerDiv);
        actionContainer = root.findViewById(R.id.actionContainer);

        leftButton = (Button)root.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(this);
        rightButton = (Button)root.findViewById(R.id.rightBtn);
        rightButton.setOnClickListener(this);
        jobView = (TextView)root.findViewById(R.id.interviewJob);
        timeButton = (Button)root.findViewById(R.id.interviewTime);
        timeButton.setOnClickListener(this);
        addressButton = (Button)root.findViewById(R.id.interviewAddress);
        addressButton.setOnClickListener(this);
        rejectReasonTipView = (TextView)root.findViewById(R.id.rejectReasonTip);
        rejectReasonView = (TextView)root.findViewById(R.id.rejectReason);
        rejectReasonDiv = root.findViewById(R.id.rejectReasonDiv);

        View streetContainer = root.findViewById(R.id.streetContainer);
        if(streetContainer != null) {
            streetContainer.setOnClickListener(this);
        }
        logoView = (ImageView)root.findViewById(R.id.logo);
        streetNameView = (TextView)root.findViewById(R.id.streetName);
        interviewRequestTipView = (TextView)root.findViewById(R.id.interviewRequestTip);
        interviewRequestView = (TextView)root.findViewById(R.id.interviewRequest);
        interviewRequestDiv = root.findViewById(R.id.interviewRequestDiv);

        avatarView = (ImageView)root.findViewById(R.id.avatar);
        jobPositionView = (TextView)root.findViewById(R.id.jobPosition);
        realNameView = (TextView)root.findViewById(R.id.realName);
        ageView = (TextView)root.findViewById(R.id.age);
        genderView = (ImageView)root.findViewById(R.id.gender);
        informationView = (TextView)root.findViewById(R.id.information);
        requirementView = (TextView)root.findViewById(R.id.requirement);
    }

    /*
     * Bind data
     */

    public void showLoading(boolean isLoading) {
        if(isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.GONE);
            actionContainerDiv.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);

        } else {
            loadingView.setVisibility(View.GONE);
            actionContainer.setVisibility(View.VISIBLE);
            actionContainerDiv.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updateActionButtons() {
        boolean shouldHideButtons = interviewForm.status == 10 ||
                interviewForm.status == 9 ||
                interviewForm.status == -1;

        // no actions for read-only forms or finished statuses
        if(formParams.readOnly || shouldHideButtons) {
            actionContainer.setVisibility(View.GONE);
            actionContainerDiv.setVisibility(View.GONE);
            timeButton.setCompoundDrawables(null, null, null, null);
            timeButton.setEnabled(false);

        } else {
            switch (interviewForm.status) {
                case 5:
                case 8:
                    if(isSeeker() && interviewForm.comment == null) {
                        actionContainer.setVisibility(View.VISIBLE);
                        actionContainerDiv.setVisibility(View.VISIBLE);

                        leftButton.setText(commentLabel);
                        rightButton.setVisibility(View.GONE);

                    } else {
                        actionContainer.setVisibility(View.GONE);
                        actionContainerDiv.setVisibility(View.GONE);
                    }

                    timeButton.setCompoundDrawables(null, null, null, null);
                    timeButton.setEnabled(false);
                    break;

                case 1:
                    if(isSeeker()) {
                        leftButton.setText(acceptLabel);
                        rightButton.setText(refuseLabel);

                    } else {
                        actionContainer.setVisibility(View.GONE);
                        actionContainerDiv.setVisibility(View.GONE);
                        timeButton.setCompoundDrawables(null, null, null, null);
                        timeButton.setEnabled(false);
                    }
                    break;
                case 2:
                    if(isPublisher()) {
                        leftButton.setText(acceptLabel);
                        rightButton.setText(refuseLabel);

                    } else {
                        actionContainer.setVisibility(View.GONE);
                        actionContainerDiv.setVisibility(View.GONE);
                        timeButton.setCompoundDrawables(null, null, null, null);
                        timeButton.setEnabled(false);
                    }
                    break;
            }
        }
    }

    private void bindFormData() {
        if(interviewForm != null) {
            if(interviewForm.job != null) {
                jobView.setText(getString(R.string.format_interview_job,
                        interviewForm.job.jobPositionName));
            }
            if(interviewForm.interviewTime != null) {
                timeButton.setText(getString(R.string.format_interview_time,
                        DateUtils.format(interviewForm.interviewTime,
                                getString(R.string.format_yyyymmddhhmm))));
            }
            addressButton.setText(getString(R.string.format_interview_address,
                    interviewForm.interviewAddress));

            if(!TextUtils.isEmpty(interviewForm.rejectReason)) {
                rejectReasonTipView.setVisibility(View.VISIBLE);
                rejectReasonView.setVisibility(View.VISIBLE);
                rejectReasonDiv.setVisibility(View.VISIBLE);
                rejectReasonView.setText(interviewForm.rejectReason);

            } else {
                rejectReasonTipView.setVisibility(View.GONE);
                rejectReasonView.setVisibility(View.GONE);
                rejectReasonDiv.setVisibility(View.GONE);
            }

            if(isPublisher() && interviewForm.seeker != null) {
                loadImage(interviewForm.seeker.getAvatarFullUrl(), avatarView);
                jobPositionView.setText(interviewForm.seeker.jobPositionNames);
                realNameView.setText(interviewForm.seeker.realName);
                if(interviewForm.seeker.age != null) {
                    ageView.setText(getString(R.string.format_seeker_age,
                            interviewForm.seeker.age));
                }
                if(interviewForm.seeker.gender != null) {
                    genderView.setVisibility(View.VISIBLE);
                    genderView.setImageResource(interviewForm.seeker.gender.intValue() == 1 ?
                            R.drawable.ic_male : R.drawable.ic_female);
                } else {
                    genderView.setVisibility(View.GONE);
                }

                String info = "";
                if(interviewForm.seeker.experience != null) {
                    info = ExperienceDictionary.find(getActivity(),
                            interviewForm.seeker.experience).getText();
                }

                if(interviewForm.seeker.highestEducation != null) {
                    if(TextUtils.isEmpty(info)) {
                        info = EducationDictionary.find(getActivity(),
                                interviewForm.seeker.highestEducation).getText();
                    } else {
                        info += " | " + EducationDictionary.find(getActivity(),
                                interviewForm.seeker.highestEducation).getText();
                    }
                }

                informationView.setText(info);
                requirementView.setText(interviewForm.seeker.requirement);

            } else if(isSeeker() && interviewForm.street != null) {
                loadImage(interviewForm.street.getPosterFullUrl(), logoView);
                streetNameView.setText(interviewForm.street.streetName);

                if(!TextUtils.isEmpty(interviewForm.interviewRequirement)) {
                    interviewRequestTipView.setVisibility(View.VISIBLE);
                    interviewRequestView.setVisibility(View.VISIBLE);
                    interviewRequestDiv.setVisibility(View.VISIBLE);
                    interviewRequestView.setText(interviewForm.interviewRequirement);

                } else {
                    interviewRequestTipView.setVisibility(View.GONE);
                    interviewRequestView.setVisibility(View.GONE);
                    interviewRequestDiv.setVisibility(View.GONE);
                }
            }
        }
    }

    /*
     * Data Task
     */

    @Override
    public boolean onTaskStart(int taskId, boolean fromCache, Object[] params) {
        if(taskId == TASK_INIT) {
            showLoading(true);

        } else if(taskId == TASK_SUBMIT) {
            showLoading(true);
        }

        return super.onTaskStart(taskId, fromCache, params);
    }

    @Override
    public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        if(taskId == TASK_INIT) {
            InterviewDetailResponse response = InterviewService.getInterviewDetail(getActivity(),
                    formParams.interviewId);
            return new Object[] { response };

        } else if(taskId == TASK_SUBMIT) {
            InterviewDetailResponse response = InterviewService.updateInterviewStatus(
                    getActivity(),
                    interviewForm.interviewId, interviewForm.interviewTime,
                    StringUtil.toInt(params[0].toString(), -1),
                    interviewForm.rejectReason);
            return new Object[] { response };

        } else if(taskId == TASK_COMMENT) {
            Object[] result = null;
            try {
                result = new Object[] { StreetService.commentOnStreet(getActivity(),
                        params[0].toString(),
                        StringUtil.toInt(params[1].toString(), -1),
                        StringUtil.toBoolean(params[2].toString()),
                        params[3].toString(),
                        StringUtil.toBoolean(params[4].toString())) };

            } catch (Exception e) {
            }

            return result;
        }

        return super.requestData(taskId, params);
    }

    @Override
    public void onRequestFailed(int taskId, TaskResult taskResult, boolean fromCache, Object[] params) {
        super.onRequestFailed(taskId, taskResult, fromCache, params);
        
        if(taskId == TASK_INIT) {
            finish();

        } else if(taskId == TASK_SUBMIT) {
            showLoading(false);
            showToast(R.string.msg_submit_failed);
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object[] taskResult, boolean fromCache, Object[] params) {
        if(taskId == TASK_INIT) {
            showLoading(false);

            InterviewDetailResponse result = (InterviewDetailResponse) taskResult[0];
            if(result.isSuccess()) {
                // update the stored state of the item
                if(formParams.updateItemState) {
                    ItemStateManager.setState(getActivity(), formParams.itemId,
                            1);
                }

                interviewForm = result.formatResponseForm(getActivity());

                updateCallButton();
                updateActionButtons();
                bindFormData();

            } else {
                finish();
            }

        } else if(taskId == TASK_SUBMIT) {
            InterviewDetailResponse result = (InterviewDetailResponse) taskResult[0];
            if(result.isSuccess()) {
                finishWithChangedResult();
            } else {
                showLoading(false);
                if(result.hasMessage()) {
                    showToast(result.msg);
                } else {
                    showToast(R.string.msg_submit_failed);
                }
            }

        } else if(taskId == TASK_COMMENT) {
            StreetCommentResponse response = (StreetCommentResponse) taskResult[0];
            if(response.isSuccess()) {
                interviewForm.comment = response.formatResponse();
                updateActionButtons();
            }
        }
    }

    /*
     * Utils
     */

    private void finishWithChangedResult() {
        Intent data = new Intent();
        data.putExtra(ExtraKeyResolver.resolve(ItemState.CHANGED),
                true);
        finishWithResult(Activity.RESULT_OK, data);
    }
}
