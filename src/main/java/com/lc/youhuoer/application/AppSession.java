/*
 * Keeps the one current login session in a static field. start replaces it with a new session for
 * the account, close clears it, and getInstance returns null until the next start. Every role
 * check first requires a non-empty account id and token, and only then looks at the account type,
 * mobile or publisher data.
 */
package com.lc.youhuoer.application;

import android.text.TextUtils;

import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.publisher.Publisher;
import com.lc.youhuoer.content.service.seeker.SeekerForm;

/**
 * 当前登录会话: 登录账号, 以及发布人或求职者的资料.
 */
public class AppSession {

	private static AppSession instance;

	public final Account account;

	/** 发布人资料 (发布人登录后加载) */
	public Publisher publisher;

	/** 求职者资料 (求职者登录后加载) */
	public SeekerForm seeker;

	private AppSession(Account account) {
		this.account = account;
	}

	/**
	 * @return 当前会话, 未登录时为 null.
	 */
	public static AppSession getInstance() {
		return instance;
	}

	/**
	 * Replaces any previous session, so publisher and seeker data set on it are lost.
	 */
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

	public boolean isPublisher() {
		return isLoggedIn() && account.getAccountType() == Account.TYPE_PUBLISHER;
	}

	public boolean isSeeker() {
		return isLoggedIn() && account.getAccountType() == Account.TYPE_SEEKER;
	}

	/** 已登录的求职者 */
	public boolean isMember() {
		// Same as isSeeker.
		return isSeeker();
	}

	/** 已登录且手机号已验证 */
	public boolean isVerified() {
		// Verified here means only that a mobile number is present.
		return isLoggedIn() && !TextUtils.isEmpty(account.mobile);
	}

	/** 发布人已填写职位详情 */
	public boolean isPublisherInfoFilled() {
		// False until setPublisher supplies data with isFillJobInfo set.
		return publisher != null && publisher.isFillJobInfo;
	}

	public void setPublisher(Publisher publisher) {
		this.publisher = publisher;
	}

	public void setSeeker(SeekerForm seeker) {
		this.seeker = seeker;
	}
}
