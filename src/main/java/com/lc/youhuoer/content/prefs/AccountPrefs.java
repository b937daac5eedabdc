package com.lc.youhuoer.content.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lc.youhuoer.content.service.account.Account;

/**
 * 最近一次登录的记录.
 */
public class AccountPrefs {

	private static final String PREFS = "account";
	private static final String KEY_TYPE = "type";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * @return 最近登录的账号类型, 从未登录时为求职者.
	 */
	public static int getStoredAccountType(Context context) {
		return prefs(context).getInt(KEY_TYPE, Account.TYPE_SEEKER);
	}
}
