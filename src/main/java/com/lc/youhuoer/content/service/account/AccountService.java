/*
 * Account operations that call AccountApi and return its responses. Login, both registrations and
 * mobile rebinding pass the response through openSession, which on success starts AppSession,
 * turns push on for the user, saves the account with AccountDao, records the login in AccountPrefs
 * and loads the publisher or seeker profile for the account type. Only rebindMobile and
 * validateInviteCode first hand the response to handleForbidden; logout undoes the local part of
 * openSession.
 */
package com.lc.youhuoer.content.service.account;

import android.content.Context;

import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.db.AccountDao;
import com.lc.youhuoer.content.prefs.AccountPrefs;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.publisher.PublisherService;
import com.lc.youhuoer.content.service.seeker.SeekerService;
import com.lc.youhuoer.push.PushRegistration;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

/** 账号服务: 验证码, 登录, 注册, 换绑手机, 退出, 邀请码, 通话记录 */
public class AccountService extends AccountHelper {

	/**
	 * @param action 验证码用途, 见 ServiceConstants
	 * @param accountType 1 发布人, 2 求职者
	 */
	public static Response requestValidateCode(Context context, String mobile, String action, int accountType)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return AccountApi.postValidateCode(mobile, action, accountType);
	}

	public static LoginResponse login(Context context, String mobile, String password, int accountType)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return openSession(context, AccountApi.postLogin(mobile, password, accountType));
	}

	public static LoginResponse registerSeeker(Context context, SeekerRegisterForm form)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return openSession(context, AccountApi.postSeeker(form));
	}

	public static LoginResponse registerPublisher(Context context, PublisherRegisterForm form)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return openSession(context, AccountApi.postPublisher(form));
	}

	public static LoginResponse rebindMobile(Context context, String oldMobile, String newMobile, String validateCode)
			throws RequestException, ApiNetworkException, ApiResponseException {
		LoginResponse response = AccountApi.postRebindMobile(oldMobile, newMobile, validateCode);
		// handleForbidden sees the response before openSession changes any local state.
		handleForbidden(context, response);
		return openSession(context, response);
	}

	/** 用发到手机的验证码 (ServiceConstants.FORGOT_PASSWORD_ACTION) 重设求职者的密码 */
	public static Response resetPassword(Context context, String mobile, String validateCode, String password)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return AccountApi.postResetPassword(mobile, validateCode, password);
	}

	/** 退出登录: 只清除本地会话, 不再接收推送 */
	public static void logout(Context context) {
		// Push is switched off only when a user is logged in, and before AppSession.close and the
		// deletion of the account row.
		if (isLoggedIn()) {
			PushRegistration.setPushSubscription(context, getUserId(), false);
		}
		AppSession.close();
		new AccountDao(context).deleteAccount();
	}

	public static Response validateInviteCode(Context context, String inviteCode)
			throws RequestException, ApiNetworkException, ApiResponseException {
		Response response = AccountApi.postInviteCode(inviteCode);
		handleForbidden(context, response);
		return response;
	}

	/**
	 * @param orderType 1 求职者拨打街道, 2 发布人拨打求职者
	 * @param callFlag 0 手机, 1 座机
	 */
	public static Response recordCall(String targetId, int orderType, String streetId, int callType, int callFlag)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return AccountApi.postCallRecord(targetId, orderType, streetId, callType, callFlag);
	}

	/** 成功时开启会话, 保存账号并加载账号的资料 */
	private static LoginResponse openSession(Context context, LoginResponse response)
			throws RequestException, ApiNetworkException, ApiResponseException {
		// A failed response is returned unchanged and no local state is touched.
		if (response.isSuccess()) {
			Account account = response.formatResponse();
			AppSession.start(account);
			PushRegistration.setPushSubscription(context, account.id, true);
			new AccountDao(context).saveAccount(account);
			AccountPrefs.saveLogin(context, account.mobile, account.type);
			// Any type other than TYPE_PUBLISHER loads the seeker profile. If either load throws,
			// the exception reaches the caller after the session, push subscription and saved
			// account are already in place.
			if (account.type == Account.TYPE_PUBLISHER) {
				PublisherService.loadPublisher(context);
			} else {
				SeekerService.loadSeeker(context, true);
			}
		}
		return response;
	}
}
