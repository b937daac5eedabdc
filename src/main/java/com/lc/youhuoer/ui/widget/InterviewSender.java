/*
 * Shows a dialog that either lets the user pick an interview time or sends an interview invitation
 * to a seeker for one of a street's jobs. The static helpers create the fragment, set the target
 * fragment, and call showPickingTime or showForStreet, which set the mode fields before showing;
 * buildDialog then computes the allowed time window, wires the views and fills the pickers. Picker
 * changes move selectedTime, and submit checks it against minTime and maxTime before either
 * returning a form or starting async request 1. Request 0 loads the street's jobs when none were
 * supplied, and results go to an InterviewFormListener taken from the target fragment or, with no
 * target, the activity.
 */
package com.lc.youhuoer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.AsyncDialogFragment;
import com.dialog.BaseDialogFragment;
import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.service.interview.InterviewDetailResponse;
import com.lc.youhuoer.content.service.interview.InterviewForm;
import com.lc.youhuoer.content.service.interview.InterviewService;
import com.lc.youhuoer.content.service.job.JobInterview;
import com.lc.youhuoer.content.service.street.StreetInterview;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.util.DateUtils;
import com.lc.youhuoer.view.CircleProgressBar;
import com.lc.youhuoer.view.NumberPicker;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;
import com.garbera.common.widget.ToastHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * 面试发邀请对话框
 */
public class InterviewSender extends AsyncDialogFragment implements
        View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * Receives the dialog's result: a null form with openStreet true when the user chose to open
     * the seeking street, otherwise a form holding only the picked time (time-only mode) or the
     * form built from a successful send response.
     */
    public interface InterviewFormListener {
        void onFormResult(InterviewForm form, boolean openStreet);
    }

    // 显示选择时间，提供一个默认时间值
    private boolean pickTimeOnly;
    /**
     * Only raises the initial selection; a preset earlier than minTime is ignored in
     * bindTimeViews.
     */
    private Date presetDate;
    // 被邀请的求职者与街铺的职位
    private String seekerId;
    /**
     * Set by showForStreet or replaced by a request 0 result; sending needs a non-empty streetId
     * and selJobIndex >= 0.
     */
    StreetInterview streetInterview;

    private InterviewFormListener formListener;

    private String timeFormat;
    /**
     * minTime and maxTime bound what submit accepts, and selectedTime is the single value all four
     * pickers edit.
     */
    private Calendar minTime, maxTime, selectedTime;

    private TextView interviewTimeText, interviewTimeTip;
    private TextView titleText;
    private Button submitButton;
    private TextView errorText;

    // 岗位列表
    View positionContainer;
    private ListView positionList;
    private PositionAdapter jobAdapter;
    private CircleProgressBar loadingPositions;
    private View seekingStreetTip;
    /**
     * True once request 0 finds no usable street or jobs; submit then opens the seeking street
     * instead of validating and sending.
     */
    private boolean showingSeekTip;

    private Animation enterAnimation;
    private CircleProgressBar sendingProgress;

    // 年
    private NumberPicker yearPicker;
    // 月
    private NumberPicker monthPicker;
    // 日
    private NumberPicker dayPicker;
    // 小时
    private NumberPicker hourPicker;

    Button jobPositionButton;

    public static InterviewSender create(Context context) {
        // No arguments bundle is passed; the mode fields are set later by the show methods.
        return (InterviewSender) Fragment.instantiate(context, InterviewSender.class.getName(), null);
    }

    /**
     * 显示日期选择器
     */
    public static void showWithDate(Context context, FragmentManager fm, Fragment target,
            Date date) {
        // The target fragment set here is what findFormListener checks first.
        InterviewSender sender = create(context);
        sender.setTargetFragment(target, 0);
        sender.showPickingTime(fm, date);
    }

    /**
     * 显示发送面试邀请
     */
    public static void showWithStreet(Context context, FragmentManager fm, Fragment target,
            String seekerId,
            StreetInterview interview) {
        // The seeker id and street data are stored on the instance by showForStreet before the
        // dialog is built.
        InterviewSender sender = create(context);
        sender.setTargetFragment(target, 0);
        sender.showForStreet(fm, seekerId, interview);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Makes the window background transparent so only the inflated layout draws a background.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return dialog;
    }

    @Override
    protected BaseDialogFragment.Builder buildDialog(BaseDialogFragment.Builder builder) {
        View dialogView = builder.getInflater().inflate(R.layout.dialog_interview_sender, null, false);

        // 初始时间范围
        timeFormat = getResources().getString(R.string.format_yyyymmddhhmm);

        // minTime is the current hour with minutes zeroed, plus two hours; at 13:20 it becomes
        // 15:00.
        minTime = Calendar.getInstance();
        minTime.set(Calendar.MINUTE, 0);
        minTime.add(Calendar.HOUR_OF_DAY, 2);

        // Publishers cannot start before 10:00 and seekers before 12:00; at 23:10 the two hours
        // roll over to 01:00 the next day, which a publisher's rule then raises to 10:00 that day.
        if (AppSession.getInstance().isPublisher() && minTime.get(Calendar.HOUR_OF_DAY) < 10) {
            minTime.set(Calendar.HOUR_OF_DAY, 10);
        } else if (AppSession.getInstance().isSeeker() && minTime.get(Calendar.HOUR_OF_DAY) < 12) {
            minTime.set(Calendar.HOUR_OF_DAY, 12);
        }

        // maxTime is five days ahead at the current hour with minutes zeroed.
        maxTime = Calendar.getInstance();
        maxTime.set(Calendar.MINUTE, 0);
        maxTime.add(Calendar.DAY_OF_MONTH, 5);

        selectedTime = Calendar.getInstance();
        // The selection starts at the earliest allowed time.
        selectedTime.setTime(minTime.getTime());

        // 列表淡入动画
        enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);
        enterAnimation.setAnimationListener(new PositionAnimationListener(this));

        // initViews must run before bindTimeViews, which writes to the pickers and list it looks
        // up.
        initViews(dialogView);

        bindTimeViews();

        // Looked up here because the target fragment is already set by the time the dialog is
        // built.
        formListener = findFormListener();

        builder.setView(dialogView);

        return builder;
    }

    /**
     * Looks up every child view and attaches this dialog as the click and picker listener.
     */
    private void initViews(View view) {
        interviewTimeText = (TextView) view.findViewById(R.id.interviewTime);
        titleText = (TextView) view.findViewById(R.id.title);
        interviewTimeTip = (TextView) view.findViewById(R.id.interviewTimeTip);

        submitButton = (Button) view.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        errorText = (TextView) view.findViewById(R.id.errorMessage);

        // 岗位列表
        positionContainer = view.findViewById(R.id.positionContainer);

        jobAdapter = new PositionAdapter();

        positionList = (ListView) view.findViewById(R.id.interviewPositions);
        positionList.setAdapter(jobAdapter);
        positionList.setOnItemClickListener(new PositionItemClickListener(this));

        loadingPositions = (CircleProgressBar) view
                .findViewById(R.id.loadingPositions);

        seekingStreetTip = view.findViewById(R.id.openSeekingStreetTip);

        sendingProgress = (CircleProgressBar) view.findViewById(R.id.sendingLoading);

        jobPositionButton = (Button) view.findViewById(R.id.jobPosition);
        jobPositionButton.setOnClickListener(this);

        yearPicker = (NumberPicker) view.findViewById(R.id.yearPicker);
        yearPicker.setOnValueChangedListener(this);
        yearPicker.setFocusable(false);
        // Only the year picker is set to wrap, so stepping past its last year jumps back to the
        // first one.
        yearPicker.setWrapSelectorWheel(true);
        monthPicker = (NumberPicker) view.findViewById(R.id.monthPicker);
        monthPicker.setOnValueChangedListener(this);
        monthPicker.setFocusable(false);
        dayPicker = (NumberPicker) view.findViewById(R.id.dayPicker);
        dayPicker.setOnValueChangedListener(this);
        dayPicker.setFocusable(false);
        hourPicker = (NumberPicker) view.findViewById(R.id.hourPicker);
        hourPicker.setOnValueChangedListener(this);
        hourPicker.setFocusable(false);
    }

    /**
     * Applies the preset date, sets the picker ranges and values from selectedTime, fills the job
     * list, and changes the layout for time-only mode.
     */
    private void bindTimeViews() {
        if (presetDate != null) {
            if (presetDate.after(selectedTime.getTime())) {
                selectedTime.setTime(presetDate);
            }
        }
        // Years span from minTime's year to maxTime's year, so the range covers two years only
        // when the five-day window crosses New Year.
        yearPicker.setMaxValue(maxTime.get(Calendar.YEAR));
        yearPicker.setMinValue(minTime.get(Calendar.YEAR));
        yearPicker.setValue(selectedTime.get(Calendar.YEAR));
        // Calendar months are zero-based, so adding 1 shows them as 1 to 12.
        monthPicker.setMaxValue(selectedTime.getActualMaximum(Calendar.MONTH) + 1);
        monthPicker.setMinValue(selectedTime.getActualMinimum(Calendar.MONTH) + 1);
        monthPicker.setValue(selectedTime.get(Calendar.MONTH) + 1);
        // The day range follows the selected month, for example 1 to 30 for April.
        dayPicker.setMaxValue(selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setMinValue(selectedTime.getActualMinimum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(selectedTime.get(Calendar.DAY_OF_MONTH));
        // Hours offered are 8 to 20 whatever minTime or maxTime are; submit still checks the exact
        // limits.
        hourPicker.setMaxValue(20);
        hourPicker.setMinValue(8);
        hourPicker.setValue(selectedTime.get(Calendar.HOUR_OF_DAY));
        interviewTimeText.setText(DateUtils.format(selectedTime.getTime(), timeFormat));

        if (streetInterview != null && streetInterview.jobs != null &&
                streetInterview.jobs.length > 0) {
            jobAdapter.setItems(streetInterview.jobs, true);
            // A preselected job hides the list and puts its name on the job button.
            if (streetInterview.selJobIndex > -1) {
                positionContainer.setVisibility(View.GONE);
                jobPositionButton.setText(streetInterview.jobs[streetInterview.selJobIndex].jobPositionName);
            }
        }

        // Time-only mode retitles the dialog, places the time text and tip below the title,
        // relabels submit and hides the job button.
        if (pickTimeOnly) {
            titleText.setText(R.string.title_choose_interview_time);

            RelativeLayout.LayoutParams timeLp = (RelativeLayout.LayoutParams)
                    interviewTimeText.getLayoutParams();
            timeLp.addRule(RelativeLayout.BELOW, R.id.title);

            RelativeLayout.LayoutParams tipLp = (RelativeLayout.LayoutParams)
                    interviewTimeTip.getLayoutParams();
            tipLp.addRule(RelativeLayout.BELOW, R.id.title);

            submitButton.setText(R.string.action_ok_4space);

            jobPositionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The job button is ignored while a send is in progress; it shows the known jobs or starts
        // request 0 to load them.
        switch (v.getId()) {
            case R.id.jobPosition:
                if (sendingProgress.getVisibility() != View.VISIBLE) {
                    positionContainer.setVisibility(View.VISIBLE);
                    if (streetInterview != null && streetInterview.jobs != null
                            && streetInterview.jobs.length > 0) {
                        showingSeekTip = false;
                        positionList.setVisibility(View.VISIBLE);
                        seekingStreetTip.setVisibility(View.GONE);
                        loadingPositions.setVisibility(View.GONE);
                    } else {
                        startTask(0);
                    }
                    positionContainer.startAnimation(enterAnimation);
                }
                break;
            case R.id.submit:
                // 打开延伸互动
                if (showingSeekTip) {
                    if (sendingProgress.getVisibility() != View.VISIBLE) {
                        dismiss();
                        if (formListener != null) {
                            formListener.onFormResult(null, true);
                        }
                    }
                    return;
                }

                errorText.setVisibility(View.GONE);
                // Compares full timestamps, so a time equal to minTime or maxTime passes.
                if (selectedTime.before(minTime)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.msg_interview_time_reach_min);
                } else if (selectedTime.after(maxTime)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.msg_interview_time_reach_max);
                } else {
                    if (pickTimeOnly) {
                        if (formListener != null) {
                            InterviewForm form = new InterviewForm();
                            form.interviewTime = selectedTime.getTime();
                            formListener.onFormResult(form, false);
                            dismiss();
                        }
                    } else {
                        // Sending needs a street id and a chosen job; otherwise only a toast is
                        // shown.
                        if (streetInterview != null &&
                                !TextUtils.isEmpty(streetInterview.streetId) &&
                                streetInterview.selJobIndex >= 0) {
                            // 发送邀请
                            startTask(1);
                        } else {
                            ToastHelper.show(getResources().getString(
                                    R.string.msg_no_job_when_send_interview),
                                    Toast.LENGTH_LONG);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Year and month pickers apply their change as an offset through Calendar.add, so the day
        // is clamped where needed: going from January 31 to month 2 gives February 28 or 29, and
        // the day picker is then reset to match.
        if (picker == yearPicker) {
            shiftTime(newVal - oldVal, null, null, null);
            monthPicker.setMaxValue(selectedTime.getActualMaximum(Calendar.MONTH) + 1);
            monthPicker.setMinValue(selectedTime.getActualMinimum(Calendar.MONTH) + 1);
            monthPicker.setValue(selectedTime.get(Calendar.MONTH) + 1);
        } else if (picker == monthPicker) {
            shiftTime(null, newVal - oldVal, null, null);
            dayPicker.setMaxValue(selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setMinValue(selectedTime.getActualMinimum(Calendar.DAY_OF_MONTH));
            dayPicker.setValue(selectedTime.get(Calendar.DAY_OF_MONTH));
        } else if (picker == dayPicker) {
            shiftTime(null, null, newVal - oldVal, null);
        } else if (picker == hourPicker) {
            // The hour picker sets the hour directly rather than shifting by an offset.
            shiftTime(null, null, null, newVal);
        }
    }

    /**
     * Sets the mode fields before show so buildDialog reads them.
     */
    public void showPickingTime(FragmentManager fm, Date date) {
        pickTimeOnly = true;
        presetDate = date;
        super.show(fm, "");
    }

    public void showForStreet(FragmentManager fm, String seekerId, StreetInterview interview) {
        this.seekerId = seekerId;
        streetInterview = interview;
        super.show(fm, "");
    }

    /**
     * Each non-null offset is added to selectedTime in year, month, day order; hour is set as an
     * absolute value. The displayed text is refreshed after every change.
     */
    private void shiftTime(Integer yearOffset,
                           Integer monthOffset, Integer dayOffset,
                           Integer hour) {
        if (yearOffset != null) {
            selectedTime.add(Calendar.YEAR, yearOffset);
        }
        if (monthOffset != null) {
            selectedTime.add(Calendar.MONTH, monthOffset);
        }
        if (dayOffset != null) {
            selectedTime.add(Calendar.DAY_OF_MONTH, dayOffset);
        }
        if (hour != null) {
            selectedTime.set(Calendar.HOUR_OF_DAY, hour);
        }
        interviewTimeText.setText(DateUtils.format(selectedTime.getTime(), timeFormat));
    }

    @Override
    public boolean onTaskStart(int requestId, boolean fromCache, Object[] extras) {
        // Request 0 hides the list and tip and shows the loading spinner; request 1 shows the
        // sending progress, which also blocks the job button and the seeking-street submit.
        if (requestId == 0) {
            showingSeekTip = false;
            positionList.setVisibility(View.GONE);
            seekingStreetTip.setVisibility(View.GONE);
            loadingPositions.setVisibility(View.VISIBLE);
        } else if (requestId == 1) {
            sendingProgress.setVisibility(View.VISIBLE);
        }
        return super.onTaskStart(requestId, fromCache, extras);
    }

    @Override
    public Object[] requestData(int requestId, Object[] extras)
            throws ApiNetworkException, RequestException,
            ApiResponseException {
        // Each result is wrapped in a one-element array that onTaskSuccess reads as response[0].
        if (requestId == 0) {
            return new Object[] {
                    StreetService.getStreetInterview(getActivity())
            };
        } else if (requestId == 1) {
            // Uses the street's id, the job id from the street data and the selected time.
            return new Object[] {
                    InterviewService.sendInterview(getActivity(),
                            seekerId,
                            streetInterview.streetId,
                            streetInterview.getJobId(),
                            selectedTime
                                    .getTime())
            };
        } else {
            return super.requestData(requestId, extras);
        }
    }

    @Override
    public void onRequestFailed(int requestId, TaskResult taskResult,
                   boolean fromCache, Object[] extras) {
        // The superclass handler runs first, then this dialog clears its own spinner and, for a
        // failed send, shows a generic error.
        super.onRequestFailed(requestId, taskResult, fromCache, extras);
        if (requestId == 0) {
            loadingPositions.setVisibility(View.GONE);
        } else if (requestId == 1) {
            sendingProgress.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.msg_send_failed);
        }
    }

    @Override
    public void onTaskSuccess(int requestId, Object[] response, boolean fromCache,
                   Object[] extras) {
        // A street is adopted only when its id is non-empty; with jobs it fills the list, and
        // otherwise the seeking-street tip replaces the list and submit changes to open it.
        if (requestId == 0) {
            loadingPositions.setVisibility(View.GONE);

            StreetInterview interview = (StreetInterview) response[0];
            if (interview != null && !TextUtils.isEmpty(interview.streetId)) {
                streetInterview = interview;
                if (streetInterview.jobs != null && streetInterview.jobs.length > 0) {
                    positionList.setVisibility(View.VISIBLE);
                    jobAdapter.setItems(streetInterview.jobs, true);
                    return;
                }
            }
            // 延伸互动条件不足
            positionList.setVisibility(View.GONE);
            seekingStreetTip.setVisibility(View.VISIBLE);
            submitButton.setText(R.string.action_open_seeking_street);
            submitButton.setTextColor(getResources().getColor(R.color.light_orange));
            showingSeekTip = true;
        } else if (requestId == 1) {
            sendingProgress.setVisibility(View.GONE);
            InterviewDetailResponse iResp = (InterviewDetailResponse) response[0];
            // On success the toast is shown and the listener is called before the dialog is
            // dismissed; on failure the server message is shown when present, or a generic one.
            if (iResp.isSuccess()) {
                ToastHelper.show(getString(R.string.msg_send_success),
                        Toast.LENGTH_LONG);
                if (formListener != null) {
                    formListener.onFormResult(iResp.formatResponseForm(getActivity()), false);
                }
                dismiss();
            } else {
                if (iResp.hasMessage()) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(iResp.msg);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.msg_send_failed);
                }
            }
        }
    }

    /**
     * A target fragment takes priority: if one is set but does not implement the interface, the
     * result is null and the activity is not checked.
     */
    private InterviewFormListener findFormListener() {
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof InterviewFormListener) {
                return (InterviewFormListener) fragment;
            }
        } else {
            if (getActivity() instanceof InterviewFormListener) {
                return (InterviewFormListener) getActivity();
            }
        }
        return null;
    }

    /**
     * Each row is the root of simple_list_item cast to a TextView showing the job's position name;
     * recycled rows are reused instead of inflated again.
     */
    private class PositionAdapter extends BaseListAdapter<JobInterview> {

        private LayoutInflater inflater;

        public PositionAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.simple_list_item, parent, false);
            } else {
                view = convertView;
            }
            TextView nameText = (TextView) view;
            nameText.setText(((JobInterview) getItem(position)).jobPositionName);

            return view;
        }
    }

}
