/*
 * Shows the signed-in user's invite code and invite count, offers sharing to five social channels,
 * and lets a user who has not yet been invited validate a code. On view creation it fills the code
 * and count from the cached session (seeker or publisher). It then starts a background load of the
 * member data, and on success it re-reads the session values to refresh the count and the validate
 * entry. Validation starts from a confirmation dialog and runs as a separate task. That task's
 * start shows a loading dialog under a string tag, and both its success and failure paths dismiss
 * the dialog by that same tag.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dialog.DialogUtils;
import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.publisher.PublisherResponse;
import com.lc.youhuoer.content.service.publisher.PublisherService;
import com.lc.youhuoer.content.service.seeker.SeekerInfoResponse;
import com.lc.youhuoer.content.service.seeker.SeekerService;
import com.lc.youhuoer.ui.component.ShareHelper;
import com.lc.youhuoer.view.LoadingDialog;
import com.garbera.common.task.model.TaskResult;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.api.exception.ApiResponseException;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class MyInviteCodeFragment extends HeaderBarFragment implements OnClickListener {

    /**
     * Task ids let the shared task callbacks below tell the validation request from the
     * member-data load.
     */
    static final int REQUEST_INVITE_CODE_VALIDATE = 0;
    private static final int REQUEST_LOAD_MEMBER_DATA = 1;

    private TextView inviteCountView;
    private View validateCodeView;

    @Override
    public int getLayoutId() {
        return R.layout.my_invite_code_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHeaderTitle(R.string.menu_invite_friend);

        view.findViewById(R.id.shareWechat).setOnClickListener(this);
        view.findViewById(R.id.shareWxcircle).setOnClickListener(this);
        view.findViewById(R.id.shareQq).setOnClickListener(this);
        view.findViewById(R.id.shareQzone).setOnClickListener(this);
        view.findViewById(R.id.shareSms).setOnClickListener(this);

        TextView inviteCodeView = (TextView) view.findViewById(R.id.inviteCode);
        inviteCountView = (TextView) view.findViewById(R.id.inviteCount);

        validateCodeView = view.findViewById(R.id.validateCode);

        // Defaults for logged-out users or users with neither role: empty code, zero count, and
        // invited set to true so the validate entry is not revealed.
        String inviteCode = "";
        int inviteCount = 0;
        boolean invited = true;
        if (isLoggedIn()) {
            // The user id itself is displayed as the invite code.
            inviteCode = getUserId();
            if (isMember()) {
                inviteCount = AppSession.getInstance().seeker.inviteCount;
                invited = AppSession.getInstance().seeker.invited;
            } else if (isPublisher()) {
                inviteCount = AppSession.getInstance().publisher.inviteCount;
                invited = AppSession.getInstance().publisher.invited;
            }

            // The entry is only ever shown here, never hidden, so it keeps its layout visibility
            // for invited users and only becomes clickable for users not yet invited.
            if (!invited) {
                validateCodeView.setVisibility(View.VISIBLE);
                validateCodeView.setOnClickListener(this);
            }
        }
        inviteCountView.setText(String.valueOf(inviteCount));
        inviteCodeView.setText(inviteCode);

        // The fresh load starts whether or not the user is logged in; the cached values stay on
        // screen until it returns.
        startTask(REQUEST_LOAD_MEMBER_DATA);
    }

    @Override
    public void onClick(View v) {
        // media stays null for the validate entry or any unknown id, so the share call below is
        // skipped.
        SHARE_MEDIA media = null;
        switch (v.getId()) {
            case R.id.shareWechat:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.shareWxcircle:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.shareQq:
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.shareQzone:
                media = SHARE_MEDIA.QZONE;
                break;
            case R.id.shareSms:
                media = SHARE_MEDIA.SMS;
                break;
            case R.id.validateCode:

                // Validation is confirmed through a dialog whose listener is given this fragment.
                DialogUtils.showDialog(getActivity(),
                        R.string.tip_invite_validate, -1,
                        new ValidateCodeDialogListener(
                                MyInviteCodeFragment.this));
                break;
        }
        if (media != null) {
            ShareHelper.share(getActivity(), media);
        }
    }

    @Override
    public boolean onTaskStart(int id, boolean fromCache,
                                   Object[] args) {
        if (id == REQUEST_INVITE_CODE_VALIDATE) {
            // This tag must match the one passed to both dismiss calls in onRequestFailed and
            // onTaskSuccess, or the loading dialog would stay up.
            LoadingDialog.show(getActivity(), "user_validate_invite_code");
        }
        return super.onTaskStart(id, fromCache, args);
    }

    @Override
    public Object[] requestData(int id, Object[] args)
            throws ApiNetworkException, RequestException, ApiResponseException {
        if (id == REQUEST_INVITE_CODE_VALIDATE) {
            // args[0] is the code to validate, sent as a string; the task must be started with at
            // least one argument.
            return new Object[]{AccountService
                    .validateInviteCode(getActivity(), args[0].toString())};
        } else if (id == REQUEST_LOAD_MEMBER_DATA) {
            // Any user who is not a member, including a logged-out one, takes the publisher
            // branch.
            if (isMember()) {
                return new Object[]{SeekerService.loadSeeker(getActivity(),
                        true)};
            } else {
                return new Object[]{PublisherService
                        .loadPublisher(getActivity())};
            }
        }

        return super.requestData(id, args);
    }

    @Override
    public void onRequestFailed(int id, TaskResult result,
                                boolean fromCache, Object[] args) {
        // Only the validation request reacts to failure here; a failed member-data load leaves the
        // cached values on screen.
        super.onRequestFailed(id, result, fromCache, args);
        if (id == REQUEST_INVITE_CODE_VALIDATE) {
            LoadingDialog.dismiss("user_validate_invite_code");
            showToast(R.string.msg_submit_failed);
        }
    }

    @Override
    public void onTaskSuccess(int id, Object[] result,
                                   boolean fromCache, Object[] args) {
        if (id == REQUEST_INVITE_CODE_VALIDATE) {
            LoadingDialog.dismiss("user_validate_invite_code");
            Response response = (Response) result[0];
            // On success the entry is hidden so the code cannot be submitted twice; on failure the
            // server's message is preferred over the generic text.
            if (response.isSuccess()) {
                validateCodeView.setVisibility(View.GONE);
                showToast(R.string.msg_submit_success);
            } else {
                if (response.hasMessage()) {
                    showToast(response.msg);
                } else {
                    showToast(R.string.msg_submit_failed);
                }
            }
        } else if (id == REQUEST_LOAD_MEMBER_DATA) {
            // success stays false for a user with neither role, so nothing below is refreshed.
            boolean success = false;
            if (isMember()) {
                success = ((SeekerInfoResponse) result[0]).isSuccess();
            } else if (isPublisher()) {
                success = ((PublisherResponse) result[0]).isSuccess();
            }

            if (isLoggedIn() && success) {
                int inviteCount = 0;
                boolean invited = true;
                if (isMember()) {
                    inviteCount = AppSession.getInstance().seeker.inviteCount;
                    invited = AppSession.getInstance().seeker.invited;
                } else if (isPublisher()) {
                    inviteCount = AppSession.getInstance().publisher.inviteCount;
                    invited = AppSession.getInstance().publisher.invited;
                }

                // As in onViewCreated, this can reveal the entry but never hides it.
                if (!invited) {
                    validateCodeView.setVisibility(View.VISIBLE);
                    validateCodeView.setOnClickListener(this);
                }

                inviteCountView.setText(String.valueOf(inviteCount));
            }
        }
    }

}
