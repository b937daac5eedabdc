/*
 * Keeps the application context given to init and posts each toast to the main looper, so show may
 * be called from any thread. init must run before the first show, or the posted toast gets a null
 * context.
 */
package com.garbera.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from anywhere, with the application context given once at start-up.
 */
public final class ToastHelper {
	private static Context appContext;

	private ToastHelper() {
	}

	public static void init(Context context) {
		// The application context avoids holding an activity in a static field.
		appContext = context.getApplicationContext();
	}

	public static void show(final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, text, duration).show();
			}
		});
	}
}
