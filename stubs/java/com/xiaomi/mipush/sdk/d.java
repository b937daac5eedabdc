package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Xiaomi push client (MiPushClient): registration and topic subscription are only logged;
 * messages arrive as broadcasts to the app's {@link PushMessageReceiver}.
 */
public final class d {
	private static final String TAG = "MiPushStandIn";

	private d() {
	}

	/** Registers the app for push. */
	public static void a(Context context, String appId, String appKey) {
		Log.i(TAG, "register " + context.getPackageName());
	}

	/** Subscribes to a topic. */
	public static void b(Context context, String topic, String category) {
		Log.i(TAG, "subscribe " + topic);
	}

	/** Unsubscribes from a topic. */
	public static void c(Context context, String topic, String category) {
		Log.i(TAG, "unsubscribe " + topic);
	}
}
