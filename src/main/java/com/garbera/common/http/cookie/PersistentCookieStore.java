/*
 * Keeps cookies in a BasicCookieStore and mirrors them to SharedPreferences as a JSON array of
 * name, value, domain, path and optional expiry millis. The constructor loads that array and then
 * drops expired cookies from memory. Every mutation goes through changed(), which rewrites the
 * whole array. It then, when notify is set and a listener is registered, passes the current
 * cookies to the listener.
 */
package com.garbera.common.http.cookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A cookie store kept in SharedPreferences, so cookies survive restarts.
 */
public class PersistentCookieStore implements CookieStore {
	private static final String PREFS = "http_cookies";
	private static final String KEY = "cookies";

	private final BasicCookieStore store = new BasicCookieStore();
	private final SharedPreferences prefs;
	private CookieListener listener;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		try {
			// The "[]" default gives an empty store on first run.
			final JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				final JSONObject o = array.getJSONObject(i);
				// Only name is required; a missing value, domain or path becomes null.
				final BasicClientCookie cookie = new BasicClientCookie(o.getString("name"), o.optString("value", null));
				cookie.setDomain(o.optString("domain", null));
				cookie.setPath(o.optString("path", null));
				if (o.has("expiry")) {
					cookie.setExpiryDate(new Date(o.getLong("expiry")));
				}
				store.addCookie(cookie);
			}
		} catch (JSONException e) {
			// One bad entry removes the whole stored array, but cookies parsed before it stay in
			// memory for this run.
			prefs.edit().remove(KEY).apply();
		}
		// Called on the inner store directly, so the removal is neither persisted nor reported
		// until the next change.
		store.clearExpired(new Date());
	}

	public void setCookieListener(CookieListener listener) {
		this.listener = listener;
	}

	@Override
	public void addCookie(Cookie cookie) {
		store.addCookie(cookie);
		changed(true);
	}

	/**
	 * Persists and notifies once for the whole batch, even when the collection is empty.
	 */
	public void addCookies(Collection<Cookie> cookies) {
		for (Cookie cookie : cookies) {
			store.addCookie(cookie);
		}
		changed(true);
	}

	@Override
	public List<Cookie> getCookies() {
		return store.getCookies();
	}

	/**
	 * @return the cookies of the domain, {@code null} when there are none.
	 */
	public List<Cookie> getCookies(String domain) {
		// Exact case-insensitive match on the cookie's domain; a cookie for ".a.b" does not match
		// "a.b", nor does a subdomain.
		final List<Cookie> matched = new ArrayList<Cookie>();
		for (Cookie cookie : store.getCookies()) {
			if (domain.equalsIgnoreCase(cookie.getDomain())) {
				matched.add(cookie);
			}
		}
		// Empty means null here, so callers must check for null rather than size.
		return matched.isEmpty() ? null : matched;
	}

	@Override
	public boolean clearExpired(Date date) {
		// Persists and notifies only when something was actually removed.
		final boolean cleared = store.clearExpired(date);
		if (cleared) {
			changed(true);
		}
		return cleared;
	}

	@Override
	public void clear() {
		// Always notifies; clearCookies(false) empties and persists without telling the listener.
		clearCookies(true);
	}

	/**
	 * @param notify whether the listener is told.
	 */
	public void clearCookies(boolean notify) {
		store.clear();
		changed(notify);
	}

	private void changed(boolean notify) {
		final JSONArray array = new JSONArray();
		try {
			for (Cookie cookie : store.getCookies()) {
				final JSONObject o = new JSONObject();
				o.put("name", cookie.getName());
				o.put("value", cookie.getValue());
				o.put("domain", cookie.getDomain());
				o.put("path", cookie.getPath());
				if (cookie.getExpiryDate() != null) {
					o.put("expiry", cookie.getExpiryDate().getTime());
				}
				array.put(o);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// apply writes asynchronously; the listener is called right after, without waiting for the
		// write.
		prefs.edit().putString(KEY, array.toString()).apply();
		if (notify && listener != null) {
			listener.onCookiesChanged(store.getCookies());
		}
	}
}
