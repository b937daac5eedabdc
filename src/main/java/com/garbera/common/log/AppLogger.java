package com.garbera.common.log;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import android.util.Log;

/**
 * Debug logging of the app and its requests, over android.util.Log; on when the tag "youhuoer" is loggable at DEBUG.
 */
public final class AppLogger {
	private static final String TAG = "youhuoer";

	private AppLogger() {
	}

	public static boolean isEnabled() {
		// Android reads the level from the system property log.tag.youhuoer, so logging can be
		// turned on without a rebuild.
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void log(String tag, String msg) {
		if (isEnabled()) {
			// Output goes under the given tag, but enabling is always decided by TAG.
			Log.d(tag, msg);
		}
	}

	public static void logHeaders(String uri, Header[] headers) {
		if (isEnabled()) {
			final StringBuilder sb = new StringBuilder(uri);
			for (Header header : headers) {
				sb.append("\n  ").append(header.getName()).append(": ").append(header.getValue());
			}
			Log.d(TAG, sb.toString());
		}
	}

	public static void logRequest(String url, List<NameValuePair> params, Object method) {
		// The message string is built even when logging is off.
		log(TAG, method + " " + url + " " + params);
	}

	public static void logRequest(String url, Object method) {
		log(TAG, method + " " + url);
	}

	public static void logResponse(String url, String sourceLabel, String content) {
		log(TAG, url + " <- " + sourceLabel + ": " + content);
	}
}
