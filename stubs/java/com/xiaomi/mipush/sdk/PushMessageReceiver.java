package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi push receiver: a broadcast with the action {@link #ACTION_MESSAGE} carries a message
 * (extras "message_id", "content", and the Bundle "extra" of string key/values) and is handed to
 * {@link #a(Context, f)}; the action {@link #ACTION_COMMAND} carries a command result ("command").
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_COMMAND = "com.xiaomi.mipush.COMMAND_RESULT";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			Map<String, String> extra = new HashMap<String, String>();
			Bundle bundle = intent.getBundleExtra("extra");
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					extra.put(key, bundle.getString(key));
				}
			}
			a(context, new f(intent.getStringExtra("message_id"), intent.getStringExtra("content"), extra));
		} else if (ACTION_COMMAND.equals(intent.getAction())) {
			a(context, new e(intent.getStringExtra("command")));
		}
	}

	/** A message arrived. */
	public abstract void a(Context context, f message);

	/** A command finished. */
	public abstract void a(Context context, e message);
}
