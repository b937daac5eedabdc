package com.garbera.common.http.cookie;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Told when the cookies of a {@link PersistentCookieStore} change.
 */
public interface CookieListener {
	void onCookiesChanged(List<Cookie> cookies);
}
