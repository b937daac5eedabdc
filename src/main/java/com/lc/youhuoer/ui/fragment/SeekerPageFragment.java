package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dialog.DialogListener;
import com.lc.youhuoer.R;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.interview.InterviewForm;
import com.lc.youhuoer.content.service.seeker.JobSeekerPage;
import com.lc.youhuoer.content.service.seeker.SeekerService;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.adapter.JobSeekerListAdapter;
import com.lc.youhuoer.ui.fragment.component.JobPositionComponent;
import com.lc.youhuoer.ui.widget.InterviewSender;
import com.lc.youhuoer.ui.widget.SwipeRefreshListView;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;
import com.lc.youhuoer.util.StringUtil;

import java.util.List;

public class SeekerPageFragment extends TabContentFragment
        implements View.OnClickListener, DialogListener, InterviewSender.InterviewFormListener {

    CachePolicy paging = new CachePolicy();

    private boolean refreshOnLocate;

    private SwipeRefreshListView swipeListView;
    private TextView positionText;

    private JobPosition selectedPosition;

    boolean pendingLoad;
    Integer pendingId;
    JobSeekerListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.seeker_page_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        positionText = (TextView) view.findViewById(R.id.selPosition);
        view.findViewById(R.id.filterPosition).setOnClickListener(this);
        adapter = new JobSeekerListAdapter(getActivity(), getImageLoader());

		adapter.setInterviewListener(new JobSeekerClickListener(this));
        swipeListView = (SwipeRefreshListView) view.findViewById(R.id.nearbySwipeListView);
        // The 10 fills the count in the loading message.
        swipeListView.setLoadingMsg(getString(R.string.status_loading_more_seekers, 10));
        swipeListView.setNoMoreMsg(getString(R.string.status_loading_no_more_seekers));
        swipeListView.setEmptyMessage(R.string.empty_near_by_seeker);

        swipeListView.setAdapter(adapter);
        swipeListView.setOnRefreshListener(new SeekerRefreshListener(this));
        swipeListView.setOnLoadMoreListener(new SeekerLoadMoreListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        if (shouldLoadCache()) {
            paging.useCache();
            // Both paths start task 1; the callbacks tell a cache load, a fresh load and a
            // load-more apart only by params[0], so it must be the value taken from paging.
            startTask(1, new Object[]{paging.getCurrentPage()});
        } else {
            paging.reset();
            requestPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1002 must match the one passed to JobPositionComponent in onClick; the
        // first returned position is used and the rest are ignored.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            JobPosition position = null;
            if (data != null) {
                List<JobPosition> jobs = data.getParcelableArrayListExtra(ExtraKeyResolver.resolve(ObjectType.JOBS));
                if (jobs != null && !jobs.isEmpty()) position = jobs.get(0);
            }
            // Reloads only when the filter actually changed: both null does nothing, and two
            // positions are compared by id, so picking the same position again keeps the current
            // list.
            if (position != null || selectedPosition != null) {
                if (position == null || selectedPosition == null || position.id != selectedPosition.id) {
                    selectedPosition = position;
                    paging.reset();
                    requestPage();
                    if (selectedPosition != null) {
                        positionText.setText(selectedPosition.getText());
                    } else {
                        positionText.setText(R.string.tip_filter_seeker);
                    }
                }
            }
        }
    }

    @Override
    public void onFormResult(InterviewForm form, boolean saved) {
        // The row is marked as interviewed only when a form came back and an id is pending; saved
        // opens the next page separately.
        if (form != null && pendingId != null) {
            adapter.updateInterviewStatus(pendingId, true);
        }
        if (saved) {
            Bundle data = new Bundle();
            data.putBoolean(ExtraKeyResolver.resolve(UserField.FLAG), true);
            ReplaceActivity.startPage(getActivity(), "MySubStreetPage", data);
        }
    }

    @Override
    public void onPostJobRequested(int type) {
        if (checkLogin()) {
            ReplaceActivity.startPage(getActivity(), "MyJobPage", null);
        }
    }

    final void requestPage() {
        startTask(1, new Object[]{paging.getCurrentPage()});
    }

    @Override
    public void onLocationUpdate(BDLocation location, boolean moved) {
        // The page is reloaded on every location update; moved only sets refreshOnLocate, which is
        // never cleared here.
        if (moved)
            refreshOnLocate = true;
        paging.reset();
        requestPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterPosition:
                JobPositionComponent.startForResult(getActivity(), 1002, selectedPosition != null ? new JobPosition[] {selectedPosition} : null, true);
                break;
        }
    }

    @Override
    public void onDialogShown(int actionId) {

    }

    @Override
    public void onDialogHidden(int actionId) {

    }

    @Override
    public boolean onTaskStart(int id, boolean fromCache, Object[] params) {
        // An unparsable params[0] becomes -1, which then goes down whichever branch CachePolicy
        // gives for -1.
        int cacheType = StringUtil.toInt(params[0].toString(), -1);
        if (CachePolicy.isCacheFirst(cacheType)) {
            swipeListView.setRefreshingHeader(true);
        } else if (CachePolicy.isNetworkFirst(cacheType)) {
            swipeListView.setRefreshingHeader(true);
        }
        return super.onTaskStart(id, fromCache, params);
    }

    @Override
    public Object[] requestData(int id, Object[] params)
            throws ApiNetworkException, RequestException, ApiResponseException {
        // The same params[0] that picks the callback branch is sent as the page argument; an empty
        // string is sent when no position is selected.
        return new Object[]{
                SeekerService.loadJobSeekers(getRequestContext(), selectedPosition != null ?
                        String.valueOf(selectedPosition.id) : "", StringUtil.toInt(params[0].toString(), -1))
        };
    }

    @Override
    public void onRequestFailed(int id, TaskResult taskResult, boolean fromCache, Object[] params) {
        super.onRequestFailed(id, taskResult, fromCache, params);

        int cacheType = StringUtil.toInt(params[0].toString(), -1);
        if (CachePolicy.isNetworkFirst(cacheType)) {
            swipeListView.setRefreshingHeader(false);
        } else if (CachePolicy.isCacheFirst(cacheType)) {
            // no cached page, load the first page again
            swipeListView.setRefreshingHeader(false);
            // A failed cache load falls back to a fresh first-page request, so the list is not
            // left empty after a cache miss.
            paging.reset();
            requestPage();
        } else {
            // Any other value is a load-more request; only the footer is finished and the empty
            // view is left as it is.
            swipeListView.finishLoadMore();
        }
    }

    @Override
    public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
        final int cacheType = StringUtil.toInt(params[0].toString(), -1);
        final JobSeekerPage seekers = (JobSeekerPage) result[0];
        if (CachePolicy.isCacheFirst(cacheType)) {
            swipeListView.setRefreshingHeader(false);
            if (seekers.isSuccess()) {
                adapter.addSeekers(seekers.content, true);
                swipeListView.setEmptyShown(!isNotEmpty(seekers.content));
                swipeListView.onLoadFinished(!seekers.last);
            }
            // cached page is shown, now load the first page again
            paging.reset();
            requestPage();
        } else if (CachePolicy.isNetworkFirst(cacheType)) {
            swipeListView.setRefreshingHeader(false);
            // A fresh first page replaces the list, while cache and load-more results append with
            // addSeekers.
            adapter.setItems(seekers.content, true);
            swipeListView.setEmptyShown(!isNotEmpty(seekers.content));
            swipeListView.onLoadFinished(!seekers.last);
        } else {
            adapter.addSeekers(seekers.content, true);
            swipeListView.onLoadFinished(!seekers.last);
        }
    }

}
