/*
 * Me tab for a seeker account: a profile summary (avatar, name, age, gender), a title showing
 * seeking status, entries that open other pages, a support phone line and a pull-to-refresh
 * container. updateViews switches between the profile block and a login prompt based on seeker
 * login state, filling fields from the session's seeker. It reruns on content init, when the tab
 * becomes visible, when the profile form returns with a change flag, and after a successful
 * refresh. Management entries need login, while the quick profile entry chooses between editing
 * the profile and seeker login. Task 0 reloads the seeker, and both its success and failure
 * handlers stop the refresh animation.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppConfig;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.ItemState;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.content.service.seeker.SeekerForm;
import com.lc.youhuoer.content.service.seeker.SeekerInfoResponse;
import com.lc.youhuoer.content.service.seeker.SeekerService;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.widget.RequestAuthPanel;
import com.lc.youhuoer.util.CallLauncher;
import com.lc.youhuoer.view.ptr.PtrClassicFrameLayout;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;
import com.garbera.framework.data.prefs.PreferenceStore;

public class MeSeekerFragment extends BadgeTabContentFragment implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.me_seeker_fragment;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // quickContainer is not in isManageItem; its case in onClick checks login itself.
        bindClickListener(R.id.quickContainer, contentView);

        avatarView = (ImageView) contentView.findViewById(R.id.avatar);
        requestAuthView = contentView.findViewById(R.id.requestAuth);
        profileContainer = contentView.findViewById(R.id.profileContainer);
        nameText = (TextView) contentView.findViewById(R.id.name);
        birthYearText = (TextView) contentView.findViewById(R.id.birthYear);
        genderText = (TextView) contentView.findViewById(R.id.gender);

        bindClickListener(R.id.helpSeekinManage, contentView);
        bindClickListener(R.id.interviewRecordManage, contentView);
        bindClickListener(R.id.favStreetManage, contentView);
        bindClickListener(R.id.shieldPublisherManage, contentView);
        bindClickListener(R.id.commentManage, contentView);
        bindClickListener(R.id.bindingMobile, contentView);
        bindClickListener(R.id.shareApp, contentView);
        bindClickListener(R.id.inviteFriend, contentView);
        bindClickListener(R.id.feedback, contentView);
        bindClickListener(R.id.termofservice, contentView);
        bindClickListener(R.id.supportMobileContainer, contentView);

        statusText = (TextView) contentView.findViewById(R.id.title);
        supportMobileText = (TextView) contentView.findViewById(R.id.supportMobile);
        scrollView = (ScrollView) contentView.findViewById(R.id.seekerSelfManagerScrollView);

        refreshLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setPtrHandler(new SeekerPtrHandler(this));

        // Enabled only if logged in when the view is built; nothing here toggles it later.
        refreshLayout.setEnabled(isLoggedIn());  // enable the pull to refresh action
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only forwards to the parent; no work of its own.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onInitContent(Bundle arguments) {
        super.onInitContent(arguments);
        updateViews();
    }

    /**
     * A missing id makes findViewById return null and setOnClickListener throw, so every bound id
     * must exist in me_seeker_fragment.
     */
    private View bindClickListener(final int viewId, View contentView) {
        View view = contentView.findViewById(viewId);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        // profileContainer stays null until onViewCreated, so visibility changes before then are
        // ignored.
        if (visible && profileContainer != null) {
            updateViews();
        }
    }

    private void updateViews() {
        // A logged-in seeker sees the profile block with the auth prompt hidden; otherwise the
        // reverse, under the generic tab title.
        if (isSeekerLoggedIn()) {
            requestAuthView.setVisibility(View.GONE);
            profileContainer.setVisibility(View.VISIBLE);
            // The session seeker is dereferenced directly, so this branch relies on it being set
            // whenever isSeekerLoggedIn is true.
            SeekerForm seekerForm = AppSession.getInstance().seeker;

            statusText.setText(seekerForm.isSeeking ? R.string.status_seeking : R.string.status_notseeking);
            // Each field falls back to the "not filled" string when missing: an empty realname, a
            // null age or a null gender.
            if (!TextUtils.isEmpty(seekerForm.realname)) {
                nameText.setText(seekerForm.realname);
            } else {
                nameText.setText(R.string.default_not_fill);
            }

            if (seekerForm.age != null) {
                // The age is substituted into format_seeker_age; for example, age 25 fills the
                // format with 25.
                birthYearText.setText(getString(R.string.format_seeker_age, seekerForm.age));
            } else {
                birthYearText.setText(R.string.default_not_fill);
            }

            if (seekerForm.gender != null) {
                // Any non-null gender for which isBoy is false is shown as girl.
                genderText.setText(seekerForm.isBoy() ? R.string.gender_boy : R.string.gender_girl);
            } else {
                genderText.setText(R.string.default_not_fill);
            }

            loadImage(seekerForm.getAvatarFullUrl(), avatarView);
        } else {
            statusText.setText(R.string.tab_me_seeker);
            requestAuthView.setVisibility(View.VISIBLE);
            profileContainer.setVisibility(View.GONE);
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
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Besides code 1001 and RESULT_OK, the returned intent must carry ItemState.CHANGED as
            // true; a null intent or an absent extra skips the refresh.
            if (data != null && data.getBooleanExtra(ExtraKeyResolver.resolve(ItemState.CHANGED), false)) {
                updateViews();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Bundle args = null;
        String pageTag = null;
        // -1 means no result is expected; only the logged-in quick entry sets 1001.
        int requestCode = -1;
        // Only ids in isManageItem need login; quickContainer, share, feedback, terms and support
        // work logged out.
        if (isManageItem(v.getId()) && !isLoggedIn()) {
            RequestAuthPanel.show(getActivity(), getFragmentManager());
        } else {
            switch (v.getId()) {
                case R.id.helpSeekinManage:
                    pageTag = "MySeekerPage";
                    break;
                case R.id.favStreetManage:
                    pageTag = "MyFavPage";
                    break;
                case R.id.shieldPublisherManage:
                    pageTag = "MyShieldedPage";
                    break;
                case R.id.commentManage:
                    pageTag = "MyCommentsPage";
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
                case R.id.quickContainer:
                    if (isLoggedIn()) {
                        pageTag = "SeekerFormPage";
                        args = new Bundle();
                        // FLAG true and the session's seeker go to the form page; request code
                        // 1001 routes its result to onActivityResult.
                        args.putBoolean(ExtraKeyResolver.resolve(UserField.FLAG), true);
                        args.putParcelable(ExtraKeyResolver.resolve(ObjectType.SEEKER), AppSession.getInstance().seeker);
                        requestCode = 1001;
                    } else {
                        pageTag = "LoginSeekerPage";
                    }
                    break;
                case R.id.feedback:
                    pageTag = "FeedbackPage";
                    break;
                case R.id.termofservice:
                    // Reads the URL from preferences under "teamOfService" and returns, skipping
                    // the page-start block.
                    String url = PreferenceStore.getString("teamOfService");
                    WebViewFragment.open(getActivity(), url, getString(R.string.menu_termofservice));
                    return;
                case R.id.supportMobileContainer:
                    String phone = getString(R.string.menu_support_tel_num);
                    if (!TextUtils.isEmpty(AppConfig.getSupportMobile())) {
                        phone = AppConfig.getSupportMobile();
                    }
                    // Dashes are removed before dialing, so "12-34" becomes "1234"; the method
                    // then returns without starting a page.
                    CallLauncher.dial(getActivity(), phone.replace("-", ""));
                    return;
            }

            if (pageTag != null) {
                // A logged-in quickContainer tap carries 1001 and args, so it uses the
                // four-argument overload; favStreetManage keeps -1 and null args.
                if (requestCode == -1) {
                    ReplaceActivity.startPage(getActivity(), pageTag, args);
                } else {
                    ReplaceActivity.startPage(getActivity(), pageTag, args, requestCode);
                }
            }
        }
    }

    private boolean isManageItem(final int viewId) {
        return viewId == R.id.interviewRecordManage || viewId == R.id.favStreetManage
                || viewId == R.id.shieldPublisherManage || viewId == R.id.bindingMobile
                || viewId == R.id.helpSeekinManage || viewId == R.id.inviteFriend || viewId == R.id.commentManage;
    }

    @Override
    public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        if (id == 0) {
            // The true argument is passed through to SeekerService.loadSeeker; the response is
            // wrapped in a one-element array read back as results[0].
            SeekerInfoResponse response = SeekerService.loadSeeker(getActivity(), true);
            return new Object[]{response};
        }
        return super.requestData(id, params);
    }

    @Override
    public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
        super.onRequestFailed(id, result, fromCache, params);
        if (id == 0) {
            // Releases the refresh indicator on failure as well as on success.
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onTaskSuccess(int id, Object[] results, boolean fromCache, Object[] params) {
        if (id == 0) {
            refreshLayout.refreshComplete();
            // The indicator stops first; an unsuccessful response refreshes nothing and shows no
            // toast.
            if (((SeekerInfoResponse)results[0]).isSuccess()) {
                updateViews();
                showToast(R.string.msg_refresh_success);
            }
        }
    }

    /**
     * All assigned in onViewCreated, and updateViews writes to each of them.
     */
    private TextView statusText, supportMobileText, nameText, birthYearText, genderText;
    ScrollView scrollView;
    private PtrClassicFrameLayout refreshLayout;
    private ImageView avatarView;
    /**
     * updateViews shows these two alternately; profileContainer also marks that the views exist.
     */
    private View requestAuthView, profileContainer;
}
