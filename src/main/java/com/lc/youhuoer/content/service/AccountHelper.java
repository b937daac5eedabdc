/*
 * Static helpers read account state from the AppSession singleton, answering false or an empty id
 * when no session instance exists. getAccountType picks the live session or the type saved in
 * AccountPrefs depending on login state. handleForbidden rewrites a 403 response's message and
 * sends an app-wide broadcast.
 */
package com.lc.youhuoer.content.service;

import android.content.Context;
import android.content.Intent;

import com.lc.youhuoer.R;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.prefs.AccountPrefs;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

/**
 * 远程服务助手类.
 */
public class AccountHelper {

	public static final int PAGE_SIZE = 20;
	
	public static int getAccountType(Context context) {
		// isLoggedIn is false whenever the session instance is null, so the session dereference
		// below only runs with an instance present; logged-out callers get the stored type.
		if (AccountHelper.isLoggedIn()) {
			// during the session
			return AppSession.getInstance().account.getAccountType();
		} else {
			// before entering the app
			return AccountPrefs.getStoredAccountType(context);
		}
	}

	public static String getUserId() {
		// Callers get an empty string rather than null when no session instance exists.
		String userId = "";
		if (AppSession.getInstance() != null) {
			userId = AppSession.getInstance().getUserId();
		}
		return userId;
	}

	public static boolean isLoggedIn() {
		if (AppSession.getInstance() != null) {
			return AppSession.getInstance().isLoggedIn();
		} else {
			return false;
		}
	}

	public static boolean isMember() {
		if (AppSession.getInstance() != null) {
			return AppSession.getInstance().isMember();
		} else {
			return false;
		}
	}

	public static boolean isVerified() {
		if (AppSession.getInstance() != null) {
			return AppSession.getInstance().isVerified();
		} else {
			return false;
		}
	}

	public static <T> boolean hasElements(T[] array) {
		// The first slot is the only element checked: {null, x} gives false while {x, null} gives
		// true.
		return (array != null && array.length > 0 && array[0] != null);
	}
	
	protected static boolean checkResponse(Context context, Response response) throws RequestException, ApiNetworkException, ApiResponseException {
		return false;
	}

	protected static boolean handleForbidden(Context context, Response response) throws RequestException, ApiNetworkException, ApiResponseException {
		// Acts only on HTTP 403 together with body code 0; it swaps in a localized relogin message
		// and sends the broadcast, yet returns false either way, so callers see the change only
		// through the mutated msg.
		if ((response.httpCode == ResponseCodes.HTTP_FORBIDDEN) // IF HTTP FORBIDDEN
				&& (response.isError(0))) { // AND APP ACCOUNT STATUS HAS CHANGED
			response.msg = context.getString(R.string.msg_account_status_change_will_relogin);
			context.sendBroadcast(new Intent("com.lc.youhuoer.ACCESS_APP"));
		}
		return false;
	}
}
