/*
 * Forwards page start and end events by page name to MobclickAgent; the context argument is not
 * used. Each start should be matched by an end with the same name.
 */
package com.lc.youhuoer.component.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计: 页面的显示与离开交给友盟统计.
 */
public class PageTracker {

	public static void onPageStart(Context context, String page) {
		MobclickAgent.onPageStart(page);
	}

	public static void onPageEnd(Context context, String page) {
		MobclickAgent.onPageEnd(page);
	}
}
