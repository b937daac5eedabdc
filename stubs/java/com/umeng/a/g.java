package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's error report (MobclickAgent.reportError): the error is logged.
 */
public final class g {
	private g() {
	}

	public static void a(Context context, Throwable error) {
		Log.e("UmengStandIn", "reported error", error);
	}
}
