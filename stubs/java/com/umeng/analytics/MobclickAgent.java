package com.umeng.analytics;

import android.util.Log;

/**
 * Stand-in for Umeng's page analytics: the page's start and end are logged.
 */
public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onPageStart(String page) {
		Log.i("UmengStandIn", "page start: " + page);
	}

	public static void onPageEnd(String page) {
		Log.i("UmengStandIn", "page end: " + page);
	}
}
