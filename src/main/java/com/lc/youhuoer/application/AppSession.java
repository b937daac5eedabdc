package com.lc.youhuoer.application;

import android.text.TextUtils;

import com.lc.youhuoer.content.service.account.Account;

/**
 * 当前登录会话: 登录账号.
 */
public class AppSession {

	private static AppSession instance;

	public final Account account;

	private AppSession(Account account) {
		this.account = account;
	}

	/**
	 * @return 当前会话, 未登录时为 null.
	 */
	public static AppSession getInstance() {
		return instance;
	}

	public static synchronized AppSession start(Account account) {
		instance = new AppSession(account);
		return instance;
	}

	public static synchronized void close() {
		instance = null;
	}

	public String getUserId() {
		return account.id;
	}

	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(account.id) && !TextUtils.isEmpty(account.token);
	}

	/** 已登录的求职者 */
	public boolean isMember() {
		return isLoggedIn() && account.getAccountType() == Account.TYPE_SEEKER;
	}

	/** 已登录且手机号已验证 */
	public boolean isVerified() {
		return isLoggedIn() && !TextUtils.isEmpty(account.mobile);
	}
}
