package com.garbera.framework.data.prefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: the values of the settings asset, overridden by the values put at run time (kept in
 * SharedPreferences). A URL key's value is a path template, resolved against the API base URL (key "apiserver").
 */
public final class PreferenceStore {
	public static final String SETTINGS_ASSET = "settings.properties";
	public static final String API_SERVER = "apiserver";

	/**
	 * Both stores are static; init must run before any get or put.
	 */
	private static final Properties settings = new Properties();
	private static SharedPreferences prefs;

	private PreferenceStore() {
	}

	public static synchronized void init(Context context) {
		try (InputStream in = context.getAssets().open(SETTINGS_ASSET)) {
			// Read as UTF-8; Properties.load(InputStream) would assume ISO-8859-1.
			settings.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + SETTINGS_ASSET, e);
		}
		prefs = context.getSharedPreferences("preference_store", Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		if (prefs == null) {
			throw new IllegalStateException("PreferenceStore has not been initialized.");
		}
		return prefs;
	}

	public static String getString(String key) {
		// A value put at run time wins over the asset. null when neither has the key.
		return prefs().getString(key, settings.getProperty(key));
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static String resolve(String key) {
		return resolve(key, null, null);
	}

	/**
	 * @param base API base URL, the "apiserver" setting when null.
	 * @param params {name, value} pairs filling the {name} placeholders of the template.
	 */
	public static String resolve(String key, String base, String[][] params) {
		String path = getString(key);
		if (path == null) {
			throw new IllegalArgumentException("No URL template for " + key);
		}
		if (params != null) {
			for (String[] param : params) {
				try {
					// Spaces become %20, not +, and null becomes empty: "a b/c" gives "a%20b%2Fc".
					// Placeholders with no matching pair stay literal.
					path = path.replace("{" + param[0] + "}", URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8").replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		final String root = base != null ? base : getString(API_SERVER);
		return root.endsWith("/") && path.startsWith("/") ? root + path.substring(1) : root + path;
	}
}
