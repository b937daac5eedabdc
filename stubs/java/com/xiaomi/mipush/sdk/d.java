package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garbera.framework.data.prefs.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Xiaomi push client (MiPushClient). Registration is logged. While the app is subscribed to a
 * topic (the user id), the messages the API stand-in (the app's "apiserver" setting) queued for it are fetched
 * from its push outbox ("push/{topic}") and arrive as broadcasts to the app's {@link PushMessageReceiver}, one at a
 * time, as pushes do.
 */
public final class d {
	private static final String TAG = "MiPushStandIn";
	private static final Set<String> TOPICS = new CopyOnWriteArraySet<String>();
	private static ScheduledExecutorService poller;
	private static Context appContext;
	/** Fetched messages, delivered one a tick, each once the one before it was handed to the app */
	private static final Queue<JSONObject> WAITING = new ConcurrentLinkedQueue<JSONObject>();
	private static volatile boolean delivering;

	private d() {
	}

	/** Registers the app for push. */
	public static void a(Context context, String appId, String appKey) {
		// This only logs, unlike MiPushClient, which registers the app with Xiaomi's push service.
		Log.i(TAG, "register " + context.getPackageName());
	}

	/** Subscribes to a topic. */
	public static synchronized void b(Context context, String topic, String category) {
		Log.i(TAG, "subscribe " + topic);
		appContext = context.getApplicationContext();
		TOPICS.add(topic);
		if (poller == null) {
			poller = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread thread = new Thread(r, TAG);
				thread.setDaemon(true);
				return thread;
			});
			poller.scheduleWithFixedDelay(d::poll, 300, 300, TimeUnit.MILLISECONDS);
		}
	}

	/** Unsubscribes from a topic. */
	public static void c(Context context, String topic, String category) {
		Log.i(TAG, "unsubscribe " + topic);
		TOPICS.remove(topic);
		WAITING.clear(); // they were the account's that logged out
		delivering = false;
	}

	private static void poll() {
		if (delivering) {
			return; // the last message is not handed on yet
		}
		for (String topic : TOPICS) {
			if (!WAITING.isEmpty()) {
				break;
			}
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(PreferenceStore.getString(PreferenceStore.API_SERVER)
						+ "push/" + topic).openConnection();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = connection.getInputStream()) {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
				}
				JSONArray messages = new JSONArray(body.toString("UTF-8"));
				for (int i = 0; i < messages.length(); i++) {
					WAITING.add(messages.getJSONObject(i));
				}
			} catch (Exception e) {
				Log.d(TAG, "poll " + topic + ": " + e);
			}
		}
		JSONObject next = WAITING.poll();
		if (next != null) {
			try {
				deliver(next);
			} catch (JSONException e) {
				Log.d(TAG, "deliver " + next + ": " + e);
			}
		}
	}

	private static void deliver(JSONObject message) throws JSONException {
		Bundle extra = new Bundle();
		JSONObject extras = message.getJSONObject("extra");
		for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
			String key = keys.next();
			extra.putString(key, extras.getString(key));
		}
		final Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(appContext.getPackageName())
				.putExtra("message_id", message.getString("messageId")).putExtra("content", message.getString("content"))
				.putExtra("extra", extra);
		delivering = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			appContext.sendBroadcast(intent);
			delivering = false;
		});
	}
}
