/*
 * Lists the user's own jobs in one of two modes set by the fragment arguments. In view-only mode,
 * tapping a row toggles a selection, and the finish button returns that selection to the caller.
 * Otherwise, tapping a row opens the job form page, and the action area lets a publisher pick a
 * position to create a new job. The selectedJobs list is shared by the argument parsing, the load
 * task, the toggling and the form results, and its meaning depends on preselected. When
 * preselected is false it holds the chosen jobs; when true it holds the excluded ones, and every
 * other job counts as selected. Form edits set jobsChanged, which makes back or up navigation
 * report RESULT_OK.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dialog.ListDialogFragment.OnItemSelectListener;
import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.ItemState;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.job.JobSelf;
import com.lc.youhuoer.content.service.job.JobService;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.component.args.JobEditArgs;
import com.lc.youhuoer.ui.fragment.component.JobPositionComponent;
import com.lc.youhuoer.util.DrawableLoader;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.api.exception.ApiResponseException;

import java.util.ArrayList;

public class MyJobFragment extends ListViewFragment implements
        OnClickListener, OnItemSelectListener {
    /**
     * 0 is a task id, while 1001 and 1002 are activity request codes matched in onActivityResult.
     */
    private static final int REQUEST_LOAD_JOBS = 0;
    private static final int REQUEST_CREATE_JOB = 1001;
    private static final int REQUEST_SELECT_JOB = 1002;

    private JobAdapter jobAdapter;

    /**
     * Selection mode: rows toggle a check icon instead of opening the form, and a finish button
     * returns the result.
     */
    private boolean viewOnly;
    /**
     * When true, every job starts selected and selectedJobs records the exclusions instead of the
     * inclusions.
     */
    private boolean preselected;
    /**
     * Set once the job form reports a change; it decides whether navigating away returns
     * RESULT_OK.
     */
    private boolean jobsChanged;
    /**
     * Never null after onCreate; entries are matched to loaded jobs by jobId, not by object
     * identity.
     */
    private ArrayList<JobSelf> selectedJobs;

    @Override
    public int getLayoutId() {
        return R.layout.my_job_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isPublisher()) {
            initActionBar();
        }

        if (getArguments() != null) {
            viewOnly = getArguments().getBoolean(
                    ExtraKeyResolver.resolve(ItemState.VIEWONLY));
            preselected = getArguments().getBoolean(
                    ExtraKeyResolver.resolve(UserField.FLAG));
            Parcelable[] parcels = getArguments().getParcelableArray(
                    ExtraKeyResolver.resolve(ObjectType.JOBS));
            // Passed jobs seed selectedJobs with selected set to !preselected. In inclusion mode
            // each is marked chosen; in exclusion mode each is marked unchosen, since it lists
            // jobs left out.
            if (parcels != null && parcels.length > 0) {
                selectedJobs = new ArrayList<JobSelf>(parcels.length);
                for (Parcelable p : parcels) {
                    JobSelf jobSelf = (JobSelf) p;
                    jobSelf.selected = !preselected;
                    selectedJobs.add(jobSelf);
                }
            }
        }
        // Guarantees a list so later loops and size() calls need no null check.
        if (selectedJobs == null) {
            selectedJobs = new ArrayList<JobSelf>();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter survives view recreation, so onActivityCreated can skip the reload when it
        // already has rows.
        if (jobAdapter == null) {
            jobAdapter = new JobAdapter();
        }

        if (viewOnly) {
            setHeaderSubtitle(getString(R.string.format_street_seeking_selected_job,
                    getSelectedCount()));
            setRightButton(R.string.action_finish, this);
        } else {
            setHeaderTitle(R.string.menu_my_job);
        }

        view.findViewById(R.id.actionContainer).setOnClickListener(this);

        listView.setAdapter(jobAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only when the adapter is empty, for example on first creation.
        if (!jobAdapter.hasData()) {
            startTask(REQUEST_LOAD_JOBS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A form result with the changed flag marks jobsChanged, adds the returned job to the
        // selection in inclusion mode, and reloads so the list picks up server changes.
        if (requestCode == REQUEST_CREATE_JOB) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    boolean changed = data.getBooleanExtra(
                            ExtraKeyResolver.resolve(ItemState.CHANGED), false);
                    if (changed) {
                        this.jobsChanged = changed;
                        JobSelf jobSelf = data
                                .getParcelableExtra(ExtraKeyResolver
                                        .resolve(ObjectType.JOB));
                        // In exclusion mode the new job is not added: the reload sets selected =
                        // preselected = true for it, so it counts as selected without an entry.
                        if (jobSelf != null && selectedJobs != null
                                && !preselected) {
                            jobSelf.selected = true;
                            selectedJobs.add(jobSelf);
                        }

                        startTask(REQUEST_LOAD_JOBS);
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_JOB) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // This local list of positions shadows the field of the same name and is
                    // unrelated to the job selection.
                    ArrayList<JobPosition> selectedJobs = data
                            .getParcelableArrayListExtra(ExtraKeyResolver
                                    .resolve(ObjectType.JOBS));
                    if (selectedJobs == null || selectedJobs.isEmpty()) {
                        return;
                    }

                    // Only the first picked position is used; a new JobSelf carrying just its id
                    // and name opens the form, and that form's result comes back as
                    // REQUEST_CREATE_JOB.
                    JobPosition jobPosition = selectedJobs.get(0);
                    JobEditArgs jobEditArgs = new JobEditArgs();
                    JobSelf jobSelf = new JobSelf();
                    jobSelf.jobPositionId = jobPosition.id;
                    jobSelf.jobPositionName = jobPosition.name;
                    jobEditArgs.job = jobSelf;
                    ReplaceActivity.startPage(getActivity(),
                            "JobFormPage", jobEditArgs.toBundle(),
                            REQUEST_CREATE_JOB);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read from the list's own adapter, and a null item is ignored.
        JobSelf jobSelf = (JobSelf) parent.getAdapter().getItem(position);
        if (jobSelf != null) {
            if (viewOnly) {
                jobAdapter.toggleSelection(position);
                setHeaderSubtitle(getString(R.string.format_street_seeking_selected_job,
                        getSelectedCount()));
            } else {
                JobEditArgs jobEditArgs = new JobEditArgs();
                jobEditArgs.job = jobSelf;
                ReplaceActivity.startPage(getActivity(),
                        "JobFormPage", jobEditArgs.toBundle(),
                        REQUEST_CREATE_JOB);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightButton:
                // In exclusion mode the returned list holds the excluded jobs, so the caller must
                // interpret it together with the flag it passed in.
                if (viewOnly) {
                    Intent data = new Intent();
                    data.putExtra(ExtraKeyResolver.resolve(ObjectType.JOBS),
                            selectedJobs);
                    finishWithResult(Activity.RESULT_OK, data);
                }
                break;

            case R.id.actionContainer:
                // Creating a job through the position picker is offered to publishers only.
                if (isPublisher()) {
                    JobPositionComponent.startForResult(getActivity(),
                            REQUEST_SELECT_JOB, null, true);
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back reports a change only outside view-only mode, whereas onNavigateUp below reports it
        // in either mode.
        if (!viewOnly && jobsChanged) {
            setResultCode(Activity.RESULT_OK);
        }
        return super.onBackPressed();
    }

    @Override
    public boolean onNavigateUp() {
        if (jobsChanged) {
            setResultCode(Activity.RESULT_OK);
        }
        return super.onNavigateUp();
    }

    public int getSelectedCount() {
        // In exclusion mode the count is derived from the session: with jobCount 5 and 2 excluded,
        // it returns 3. The session's publisher must be present.
        if (preselected) {
            return AppSession.getInstance().publisher.jobCount
                    - selectedJobs.size();
        }

        return selectedJobs.size();
    }

    /**
     * The list-dialog callback is required by the interface but has no effect here.
     */
    @Override
    public void onItemSelected(int requestCode, int id, String action,
                                 TextIdentifiable target) {
    }

    @Override
    public boolean onTaskStart(int id, boolean fromCache,
                                   Object[] args) {
        if (id == REQUEST_LOAD_JOBS) {
            showLoading(true);
        }
        return super.onTaskStart(id, fromCache, args);
    }

    @Override
    public Object[] requestData(int id, Object[] args)
            throws ApiNetworkException, RequestException, ApiResponseException {
        if (id == REQUEST_LOAD_JOBS) {
            // Each loaded job starts with selected equal to preselected. A selectedJobs entry with
            // the same jobId then overrides that flag, so the selection survives a reload.
            JobSelf[] jobs = JobService.loadSelfJobs(getActivity());
            if (jobs != null && jobs.length > 0) {
                for (int i = 0; i < jobs.length; i++) {
                    // Example: with preselected true and job B stored with selected false, every
                    // row shows checked except B.
                    jobs[i].selected = preselected;
                    if (!selectedJobs.isEmpty()) {
                        for (JobSelf job : selectedJobs) {
                            if (job.jobId.equals(jobs[i].jobId)) {
                                jobs[i].selected = job.selected;
                                break;
                            }
                        }
                    }
                }
            }

            // The JobSelf array is returned directly as the Object[] result, which is why
            // onTaskSuccess can cast result back to JobSelf[].
            return jobs;
        }
        return super.requestData(id, args);
    }

    @Override
    public void onRequestFailed(int id, TaskResult result,
                                boolean fromCache, Object[] args) {
        super.onRequestFailed(id, result, fromCache, args);
        // Only the not-found case shows the empty-jobs text and stops the spinner; other failures
        // are left to the superclass.
        if (id == REQUEST_LOAD_JOBS
                && result == TaskResult.DATA_NOT_FOUND) {
            setEmptyText(R.string.empty_jobs);
            showLoading(false);
        }
    }

    @Override
    public void onTaskSuccess(int id, Object[] result,
                                   boolean fromCache, Object[] args) {
        if (id == REQUEST_LOAD_JOBS) {
            showLoading(false);
            setEmptyText(R.string.empty_jobs);
            jobAdapter.setItems((JobSelf[]) result, true);
        }
    }

    /**
     * Renders each job's name plus, by mode, either a check icon or an unfinished-info tip, and
     * keeps selectedJobs in step with the toggles.
     */
    private class JobAdapter extends BaseListAdapter<JobSelf> {

        private Drawable checkedIcon;
        private Drawable uncheckedIcon;

        public JobAdapter() {
            checkedIcon = DrawableLoader.load(getActivity(),
                    R.drawable.circle_fill);
            uncheckedIcon = DrawableLoader.load(getActivity(),
                    R.drawable.circle_solid);
        }

        /**
         * Flips the row's flag, then updates selectedJobs by jobId without duplicates. In
         * exclusion mode a deselected job is added and a reselected one removed; in inclusion mode
         * it is the reverse.
         */
        public void toggleSelection(int position) {
            JobSelf job = (JobSelf) getItem(position);
            job.selected = !job.selected;

            if (preselected) {
                if (!job.selected) {
                    boolean inlist = false;
                    for (JobSelf selJob : selectedJobs) {
                        if (selJob.jobId.equals(job.jobId)) {
                            inlist = true;
                            break;
                        }
                    }

                    if (!inlist) {
                        selectedJobs.add(job);
                    }
                } else {
                    /**
                     * 从排除的岗位中移除
                     */
                    int i = -1;
                    for (int m = 0; m < selectedJobs.size(); m++) {
                        JobSelf selJob = selectedJobs.get(m);
                        if (selJob.jobId.equals(job.jobId)) {
                            i = m;
                            break;
                        }
                    }

                    if (i > -1) {
                        selectedJobs.remove(i);
                    }
                }
            } else {
                if (job.selected) {
                    boolean inlist = false;
                    for (JobSelf selJob : selectedJobs) {
                        if (selJob.jobId.equals(job.jobId)) {
                            inlist = true;
                            break;
                        }
                    }

                    if (!inlist) {
                        selectedJobs.add(job);
                    }
                } else {
                    // The index is found first and the entry removed afterwards, so the list is
                    // not modified while it is being iterated.
                    int i = -1;
                    for (int m = 0; m < selectedJobs.size(); m++) {
                        JobSelf selJob = selectedJobs.get(m);
                        if (selJob.jobId.equals(job.jobId)) {
                            i = m;
                            break;
                        }
                    }

                    if (i > -1) {
                        selectedJobs.remove(i);
                    }
                }
            }

            // Redraws the rows so the icon matches the flipped flag.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JobViewHolder holder;
            // Views are recycled through a holder stored in the tag, so inflation and lookups
            // happen once per row view.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.job_self_item, parent, false);
                holder = new JobViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (JobViewHolder) convertView.getTag();
            }

            holder.bind((JobSelf) getItem(position));
            return convertView;
        }

        private class JobViewHolder {
            public TextView nameView;
            public TextView chooseView;
            public TextView tipView;

            /**
             * The holder fixes which widget is shown at creation; since viewOnly does not change
             * after onCreate, recycled views stay consistent.
             */
            public JobViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.jobPositionName);
                if (viewOnly) {
                    chooseView = (TextView) view.findViewById(R.id.choose);
                    chooseView.setVisibility(View.VISIBLE);
                } else {
                    tipView = (TextView) view.findViewById(R.id.tipView);
                    tipView.setVisibility(View.VISIBLE);
                }
            }

            public void bind(JobSelf job) {
                nameView.setText(job.jobPositionName);
                // Only one of tipView or chooseView is set, depending on the mode, so bind checks
                // each for null.
                if (tipView != null) {
                    // The tip is blank once the job's info is filled in.
                    tipView.setText(job.isFillInfo ? "" : getString(R.string.tip_job_not_finished));
                }

                if (chooseView != null) {
                    chooseView.setCompoundDrawables(null, null,
                            job.selected ? checkedIcon : uncheckedIcon, null);
                }

            }
        }

    }
}
