/*
 * Me tab for a publisher account: a list of entries that open other pages, a title showing
 * recruiting status, a support phone line and a pull-to-refresh container. updateViews reads login
 * state, the session's publisher and the configured support number. It is rerun on content init,
 * when the tab becomes visible, after a page started with request code 1001 returns RESULT_OK, and
 * after a successful task 0. Management entries require login and open the auth panel otherwise;
 * the remaining entries open pages, a web view or the dialer. Task 0 reloads the publisher, and
 * both its success and failure handlers stop the refresh animation.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppConfig;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.publisher.Publisher;
import com.lc.youhuoer.content.service.publisher.PublisherResponse;
import com.lc.youhuoer.content.service.publisher.PublisherService;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.component.PromptHelper;
import com.lc.youhuoer.ui.widget.RequestAuthPanel;
import com.lc.youhuoer.util.CallLauncher;
import com.lc.youhuoer.view.ptr.PtrClassicFrameLayout;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;
import com.garbera.framework.data.prefs.PreferenceStore;

public class MePublisherFragment extends BadgeTabContentFragment implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.me_publisher_fragment;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        bindClickListener(R.id.jobManage, contentView);
        bindClickListener(R.id.microManage, contentView);
        bindClickListener(R.id.streetManage, contentView);
        bindClickListener(R.id.interviewRecordManage, contentView);
        bindClickListener(R.id.bindingMobile, contentView);
        bindClickListener(R.id.inviteFriend, contentView);
        bindClickListener(R.id.shareApp, contentView);
        bindClickListener(R.id.feedback, contentView);
        bindClickListener(R.id.termofservice, contentView);
        bindClickListener(R.id.supportMobileContainer, contentView);

        statusText = (TextView) contentView.findViewById(R.id.title);
        supportMobileText = (TextView) contentView.findViewById(R.id.supportMobile);
        scrollView = (ScrollView) contentView.findViewById(R.id.publisherSelfManagerScrollView);

        refreshLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setPtrHandler(new PublisherPtrHandler(this));

        // The enabled state is fixed from login status when the view is built; nothing in this
        // class changes it later.
        refreshLayout.setEnabled(isLoggedIn());  // enable the pull to refresh action
    }

    @Override
    protected void onInitContent(Bundle arguments) {
        super.onInitContent(arguments);
        updateViews();

        // alert login panel
        if (! isLoggedIn() && PromptHelper.shouldShowAuthPrompt(getActivity())) {
            RequestAuthPanel.show(getActivity(), getFragmentManager());
            PromptHelper.markAuthPromptShown(getActivity());
        }
    }

    /**
     * If the id is missing, findViewById returns null and setOnClickListener throws, so every
     * bound id must exist in me_publisher_fragment.
     */
    private View bindClickListener(final int viewId, View contentView) {
        View view = contentView.findViewById(viewId);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        // statusText is null until onViewCreated, so the check avoids updating before the views
        // exist.
        if (visible && statusText != null) {
            updateViews();
        }
    }

    private void updateViews() {
        // Logged out shows the generic tab title. A logged-in publisher sees recruiting or not
        // recruiting, or the generic title if the session has no publisher. A logged-in account
        // that is not a publisher leaves the title as it was.
        if (!isLoggedIn()) {
            statusText.setText(R.string.tab_me_publisher);

        } else if (isPublisher()) {
            Publisher publisherForm = AppSession.getInstance().publisher;
            if (publisherForm != null) {
                statusText.setText(publisherForm.isSeeking ? R.string.status_recruiting : R.string.status_notrecruiting);
            } else {
                statusText.setText(R.string.tab_me_publisher);
            }

        }

        // Prefers the configured support number and falls back to the built-in string when that is
        // null or empty.
        if (! TextUtils.isEmpty(AppConfig.getSupportMobile())) {
            supportMobileText.setText(AppConfig.getSupportMobile());
        } else {
            supportMobileText.setText(R.string.menu_support_tel_num);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only pages started with request code 1001 (job and street management) trigger a refresh,
        // and only when they finish with RESULT_OK.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            updateViews();
        }
    }

    @Override
    public void onClick(View v) {
        Bundle args = null;
        String pageTag = null;
        // -1 means no result is expected; any other value starts the page for a result that comes
        // back to onActivityResult.
        int requestCode = -1;
        boolean refCurrent = true;
        // The login guard applies only to ids in isManageItem; feedback, share, terms and support
        // work when logged out.
        if (isManageItem(v.getId()) && !isLoggedIn()) {
            RequestAuthPanel.show(getActivity(), getFragmentManager());
        } else {
            switch (v.getId()) {
                case R.id.jobManage:
                    pageTag = "MyJobPage";
                    requestCode = 1001;
                    break;
                case R.id.microManage:
                    pageTag = "MyJobSharePage";
                    break;
                case R.id.streetManage:
                    pageTag = "MySubStreetPage";
                    refCurrent = false;
                    requestCode = 1001;
                    break;
                case R.id.interviewRecordManage:
                    pageTag = "MyInterviewRecordPage";
                    break;
                case R.id.bindingMobile:
                    pageTag = "RebindMobilePage";
                    break;
                case R.id.inviteFriend:
                    pageTag = "MyInviteCodePage";
                    break;
                case R.id.shareApp:
                    pageTag = "MyAppSharePage";
                    break;
                case R.id.feedback:
                    pageTag = "FeedbackPage";
                    break;
                case R.id.termofservice:
                    // Reads the URL from stored preferences under the key "teamOfService" and
                    // returns early, skipping the page-start block.
                    String url = PreferenceStore.getString("teamOfService");
                    WebViewFragment.open(getActivity(), url, getString(R.string.menu_termofservice));
                    return;
                case R.id.supportMobileContainer:
                    String phone = getString(R.string.menu_support_tel_num);
                    if (!TextUtils.isEmpty(AppConfig.getSupportMobile())) {
                        phone = AppConfig.getSupportMobile();
                    }
                    // Dashes are stripped before dialing, so "12-34" dials "1234"; pageTag stays
                    // null, so no page starts afterwards.
                    CallLauncher.dial(getActivity(), phone.replace("-", ""));
                    break;
            }

            if (pageTag != null) {
                // The overload is chosen by requestCode: jobManage sets 1001 and uses the
                // four-argument form, while feedback keeps -1 and uses the three-argument form;
                // args stays null for every entry here.
                if (requestCode == -1) {
                    ReplaceActivity.startPage(getActivity(), pageTag, args);
                } else {
                    ReplaceActivity.startPage(getActivity(), pageTag, args, requestCode);
                }
            }
        }
    }

    private boolean isManageItem(final int viewId) {
        return viewId == R.id.jobManage || viewId == R.id.microManage || viewId == R.id.interviewRecordManage
                || viewId == R.id.streetManage || viewId == R.id.bindingMobile || viewId == R.id.inviteFriend;
    }

    @Override
    public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        if (id == 0) {
            // The response is wrapped in a one-element array that onTaskSuccess casts back to
            // PublisherResponse.
            PublisherResponse response = PublisherService.loadPublisher(getActivity());
            return new Object[]{response};
        }
        return super.requestData(id, params);
    }

    @Override
    public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
        super.onRequestFailed(id, result, fromCache, params);
        if (id == 0) {
            // Completes the refresh on failure too, so the pull-to-refresh indicator is released
            // either way.
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onTaskSuccess(int id, Object[] results, boolean fromCache, Object[] params) {
        if (id == 0) {
            refreshLayout.refreshComplete();
            // The indicator stops before the success check; an unsuccessful response updates
            // nothing and shows no toast.
            if (((PublisherResponse)results[0]).isSuccess()) {
                updateViews();
                showToast(R.string.msg_refresh_success);
            }
        }
    }

    /**
     * Assigned in onViewCreated; statusText also serves as the sign that the views exist.
     */
    private TextView statusText, supportMobileText;
    ScrollView scrollView;
    private PtrClassicFrameLayout refreshLayout;
}
