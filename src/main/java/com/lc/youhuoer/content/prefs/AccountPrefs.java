/*
 * Keeps login and publisher data in the private "account" SharedPreferences file. saveLogin
 * records the mobile and account type that the other login getters read back, and publisher
 * profiles are stored as Gson JSON under a key built from the user id.
 */
package com.lc.youhuoer.content.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.publisher.Publisher;

/**
 * 最近一次登录的记录 (手机号, 账号类型), 以及各发布人资料的缓存.
 */
public class AccountPrefs {

	private static final String PREFS = "account";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_TYPE = "type";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveLogin(Context context, String mobile, int accountType) {
		// apply writes to disk in the background; the new values are visible to the getters at
		// once.
		prefs(context).edit().putString(KEY_MOBILE, mobile).putInt(KEY_TYPE, accountType).apply();
	}

	/**
	 * @return 最近登录的账号类型, 从未登录时为求职者.
	 */
	public static int getStoredAccountType(Context context) {
		return prefs(context).getInt(KEY_TYPE, Account.TYPE_SEEKER);
	}

	public static boolean isPublisher(Context context) {
		// Based on the stored type, so it answers false when no login was ever saved.
		return getStoredAccountType(context) == Account.TYPE_PUBLISHER;
	}

	public static boolean hasSavedLogin(Context context) {
		return prefs(context).contains(KEY_MOBILE);
	}

	public static String getSavedMobile(Context context) {
		// Returns an empty string, not null, when nothing was saved.
		return prefs(context).getString(KEY_MOBILE, "");
	}

	public static Publisher getPublisher(Context context, String userId) {
		String json = prefs(context).getString("publisher_" + userId, null);
		return json != null ? new Gson().fromJson(json, Publisher.class) : null;
	}

	public static void savePublisher(Context context, String userId, Publisher publisher) {
		prefs(context).edit().putString("publisher_" + userId, new Gson().toJson(publisher)).apply();
	}
}
