/*
 * Builds, signs and runs GET, POST and DELETE calls, then fills a caller-supplied Response from
 * the reply. Each verb resolves the URL through PreferenceStore and creates the base headers in
 * buildRequest. It then attaches the business parameters, as a query string for GET and as
 * request.params for POST and DELETE. signRequest then adds a SIGN header, and applyResult copies
 * HttpDataService's result into the Response. Pairs named resource_id, last_modify_time and Accept
 * are control values that steer the URL and headers and are left out of the sent and signed
 * parameters. Cache key generators live in a static map shared by all getWithCache calls.
 */
package com.lc.youhuoer.content.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.util.SignDigest;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.api.ResponseParser;
import com.garbera.common.http.HttpDataService;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.http.RequestTask;
import com.garbera.common.http.ResponseResult;
import com.garbera.common.log.AppLogger;
import com.garbera.common.util.DeviceInfo;
import com.lc.youhuoer.util.AppVersionHelper;
import com.garbera.framework.data.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RequestHelper {
	
	//request process caches.
	private static HashMap<String, RequestTask.CacheKeyGenerator> keyCache = new HashMap<String, RequestTask.CacheKeyGenerator>();
	
	//request header params constants.
	public static final String PARAM_TOKEN = "token";
	
	public static final String PARAM_DEVICE_TYPE = "deviceType";
	
	public static final String PARAM_DEVICE_ID = "deviceId";
	
	public static final String PARAM_VERSION = "v";
	
	public static final String PARAM_AREA_ID = "areaId";
	
	public static final String PARAM_LONGITUDE = "longitude";
	
	public static final String PARAM_LATITUDE = "latitude";
	
	//request sign constants.
	public static final String HEADER_USER_ID = "USERID";
	
	public static final String HEADER_TIMESTAMP = "TIMESTAMP";
	
	public static final String HEADER_SIGN = "SIGN";
	
	public static final String PARAM_RESOURCE_ID = "resource_id";
	
	public static final String PARAM_LAST_MODIFY_TIME = "last_modify_time";
	
	/**
	 * signMode values for the *WithSignMode methods: SIGN_NONE adds no SIGN header, SIGN_TOKEN
	 * signs only while logged in, and SIGN_DEVICE signs with device values from PreferenceStore.
	 */
	public static final int SIGN_NONE = 0;
	
	public static final int SIGN_TOKEN = 1;
	
	public static final int SIGN_DEVICE = 2;
	
	public static int getAccountType() {
		return AppSession.getInstance().account.getAccountType();
	}

	/**
	 * Yields an empty string when no session instance exists, otherwise whatever the session
	 * reports.
	 */
	public static String getUserId() {
		String userId = "";
		if (AppSession.getInstance() != null) {
			userId = AppSession.getInstance().getUserId();
		}
		return userId;
	}

	/**
	 * This check and the two below it return false when there is no session instance instead of
	 * dereferencing it.
	 */
	public static boolean isLoggedIn() {
		if (AppSession.getInstance() != null) {
			return AppSession.getInstance().isLoggedIn();
		} else {
			return false;
		}
	}

	public static boolean isMember() {
		if (AppSession.getInstance() != null) {
			return AppSession.getInstance().isMember();
		} else {
			return false;
		}
	}

	public static boolean isVerified() {
		if (AppSession.getInstance() != null) {
			return AppSession.getInstance().isVerified();
		} else {
			return false;
		}
	}
	
	/**
	 * Creates a new list with elements in pairs.
	 * @param pairs array of name/value pairs.
	 * @return a pair-list object Consists of name-value pairs that can be passed as request's parameters.
	 */
	protected static List<NameValuePair> toPairList(NameValuePair ... pairs) {
		// A null varargs array gives an empty mutable list rather than null.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if(pairs != null) {
			for(NameValuePair pair : pairs) {
				param.add(pair);
			}
		}
		return param;
	}
	
	/**
	 * These numeric factories turn a null value into an empty value; any other value goes through
	 * String.valueOf and sanitizeValue, e.g. newIntPair("page", 3) gives page=3.
	 */
	protected static BasicNameValuePair newLongPair(String name, Long value) {
		if(value == null) {
			return newPair(name, "");
		}
		return newPair(name, String.valueOf(value));
	}
	
	protected static BasicNameValuePair newFloatPair(String name, Float value) {
		if(value == null) {
			return newPair(name, "");
		}
		return newPair(name, String.valueOf(value));
	}
	protected static BasicNameValuePair newDoublePair(String name, Double value) {
		if(value == null) {
			return newPair(name, "");
		}
		return newPair(name, String.valueOf(value));
	}
	
	protected static BasicNameValuePair newIntPair(String name, Integer value) {
		if(value == null) {
			return newPair(name, "");
		}
		return newPair(name, String.valueOf(value));
	}

	protected static BasicNameValuePair newPair(String name, String value) {
		return new BasicNameValuePair(name, sanitizeValue(value));
	}

	/**
	 * Null, empty and the literal text "null" all collapse to an empty string, so a null object
	 * rendered through String.valueOf is not sent as the word null.
	 */
	protected static String sanitizeValue(String value) {
		return (TextUtils.isEmpty(value) || "null".equals(value)) ? "" : value;
	}

	/**
	 * Registers process-wide default headers: a fixed device type, the device id, and the version
	 * name with dots removed, so "2.3.1" becomes "231".
	 */
	public static void addDeviceParams(Context context) {
		HashMap<String, String> defaultHeaders = new HashMap<String, String>();
		defaultHeaders.put(RequestHelper.PARAM_DEVICE_TYPE, "8");
		defaultHeaders.put(RequestHelper.PARAM_DEVICE_ID, DeviceInfo.getDeviceId(context));
		defaultHeaders.put(RequestHelper.PARAM_VERSION, AppVersionHelper.getVersionName(context).replace(".", ""));
		HttpDataService.setDefaultHeaders(defaultHeaders);
	}
	
	/**
	 * Token-signed GET with no cache; getWithSignMode below likewise passes a null cache key, so
	 * attachCache does nothing for it.
	 */
	public static <T extends Response> T get(String url, T response, NameValuePair ... pairs) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.getWithSignMode(url, SIGN_TOKEN, response, pairs);
	}
	
	public static <T extends Response> T getWithSignMode(String url, int signMode, T response, NameValuePair ... pairs) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.getWithCache(url, null, null, signMode, response, pairs);
	}
	
	public static <T extends Response> T getWithCache(String url, String cacheKey,
			RequestTask.CacheMode cacheMode, int signMode, T response, NameValuePair ... pairs) throws RequestException, ApiNetworkException, ApiResponseException {
		String resourceId = getResourceId(pairs);
		String lastModifyTime = getLastModifyTime(pairs);
		String quotedUrl;
		
		// A resource_id pair is handed to PreferenceStore.resolve as the "id" substitution;
		// without it the URL is resolved as is.
		if (resourceId == null) {
			quotedUrl = PreferenceStore.resolve(url);
		} else {
			quotedUrl = PreferenceStore.resolve(url, null,
					new String[][] { { "id", resourceId } });
		}
		
		// One timestamp feeds both the TIMESTAMP header and the signature, so the server sees
		// matching values.
		String millis = String.valueOf(System.currentTimeMillis());
		StringBuilder body = new StringBuilder();

		// Each business pair is appended as name=value, with only the value URI-encoded and pairs
		// joined by &, e.g. page=2 and q="a b" give page=2&q=a%20b.
		if (pairs != null && pairs.length > 0) {
			for (int i = 0; i < pairs.length; i++) {
				if(isBusinessParam(pairs[i].getName())) {
					if (body.length() == 0) {
						body.append(pairs[i].getName()).append("=")
								.append(Uri.encode(pairs[i].getValue()));
					} else {
						body.append("&").append(pairs[i].getName()).append("=")
								.append(Uri.encode(pairs[i].getValue()));
					}
				}
			}
			
			// Uses "?" when the resolved URL has no query yet and "&" when it already has one, so
			// existing query parameters are kept.
			if (body.length() > 0 && !quotedUrl.contains("?")) {
				quotedUrl += "?" + body.toString();
			} else if (body.length() > 0) {
				quotedUrl += "&" + body.toString();
			}
		}

		RequestTask request = buildRequest(quotedUrl, millis, getAcceptHeader(pairs), lastModifyTime);
		request.method = RequestTask.Method.GET;
		
		// Must run after buildRequest because signRequest prepends SIGN to the existing headers;
		// the signature uses the raw pair values, not the encoded query string.
		signRequest(request, signMode, millis, pairs);

		attachCache(request, cacheKey, cacheMode);
		
		applyResult(HttpDataService.execute(request), response);
		return response;
	}
	
	public static <T extends Response> T post(String url, T response, NameValuePair ... pairs) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.postWithSignMode(url, SIGN_TOKEN, response, pairs);
	}
	
	/**
	 * Same pipeline as GET, but business pairs travel in request.params and no cache is attached.
	 */
	public static <T extends Response> T postWithSignMode(String url, int signMode, T response, NameValuePair ... pairs) throws RequestException, ApiNetworkException, ApiResponseException {
		String millis = String.valueOf(System.currentTimeMillis());
		String resourceId = getResourceId(pairs);
		String lastModifyTime = getLastModifyTime(pairs);
		
		RequestTask request = buildRequest(resourceId != null ? 
				PreferenceStore.resolve(url, null, new String[][]{{"id", resourceId}}) : PreferenceStore.resolve(url), millis, getAcceptHeader(pairs), lastModifyTime);
		request.method = RequestTask.Method.POST;
		
		if (pairs != null && pairs.length > 0) {
			// When every pair is a control pair, params ends up as an empty list, not null.
			request.params = new ArrayList<NameValuePair>(pairs.length);
			
			for (NameValuePair pair : pairs) {
				if(isBusinessParam(pair.getName())) {
					request.params.add(pair);
				}
			}
		}
		
		signRequest(request, signMode, millis, pairs);
		
		applyResult(HttpDataService.execute(request), response);
		return response;
	}
	
	public static <T extends Response> T delete(String url, T response, NameValuePair ... pairs) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.deleteWithSignMode(url, SIGN_TOKEN, response, pairs);
	}
	
	/**
	 * Mirrors postWithSignMode with the DELETE method.
	 */
	public static <T extends Response> T deleteWithSignMode(String url, int signMode, T response, NameValuePair ... pairs) throws RequestException, ApiNetworkException, ApiResponseException {
		String millis = String.valueOf(System.currentTimeMillis());
		String resourceId = getResourceId(pairs);
		String lastModifyTime = getLastModifyTime(pairs);

		RequestTask request = buildRequest(resourceId != null ? 
				PreferenceStore.resolve(url, null, new String[][]{{"id", resourceId}}) : PreferenceStore.resolve(url), millis, getAcceptHeader(pairs), lastModifyTime);
		request.method = RequestTask.Method.DELETE;
		
		if (pairs != null && pairs.length > 0) {
			request.params = new ArrayList<NameValuePair>(pairs.length);

			for (NameValuePair pair : pairs) {
				if(isBusinessParam(pair.getName())) {
					request.params.add(pair);
				}
			}
		}
		
		signRequest(request, signMode, millis, pairs);
		
		applyResult(HttpDataService.execute(request), response);
		return response;
	}

	private static String getResourceId(NameValuePair... pairs) {
		return findParamValue(PARAM_RESOURCE_ID, pairs);
	}
	
	private static String getLastModifyTime(NameValuePair... pairs) {
		return findParamValue(PARAM_LAST_MODIFY_TIME, pairs);
	}
	
	/**
	 * Falls back to application/json when no Accept pair is given or its value is empty.
	 */
	private static String getAcceptHeader(NameValuePair... pairs) {
		String acceptType = findParamValue("Accept", pairs);
		return TextUtils.isEmpty(acceptType) ? "application/json" : acceptType;
	}
	
	/**
	 * Returns the value of the first pair whose name matches exactly, case-sensitively, or null
	 * when none matches or pairs is null or empty.
	 */
	private static String findParamValue(String paramName, NameValuePair ... pairs) {
		String value = null;
		if (pairs != null && pairs.length != 0) {
			for (NameValuePair pair : pairs) {
				if (pair.getName().equals(paramName)) {
					value = pair.getValue();
					break;
				}
			}
		}
		return value;
	}
	
	/**
	 * These three names are consumed by findParamValue for the URL and headers, so they are
	 * excluded from query, body and signature alike.
	 */
	private static boolean isBusinessParam(String paramKey) {
		return !PARAM_RESOURCE_ID.equals(paramKey)
				&& !PARAM_LAST_MODIFY_TIME.equals(paramKey)
				&& !"Accept".equals(paramKey);
	}
	/**
	 * A null or empty key leaves the task's cache fields untouched; with a key, cacheMode is
	 * copied as given, even when it is null.
	 */
	private static void attachCache(RequestTask task, String cacheKey,
			RequestTask.CacheMode cacheMode) {
		if (!TextUtils.isEmpty(cacheKey)) {
			task.cacheMode = cacheMode;
			if(keyCache.containsKey(cacheKey)) {
				task.keyGenerator = keyCache.get(cacheKey);
			} else {
				task.keyGenerator = new FixedKeyProvider(cacheKey);
				keyCache.put(cacheKey, task.keyGenerator);
			}
		}
	}
	
	/**
	 * A successful result is recorded as ResponseCodes.HTTP_OK whatever its statusCode.
	 * lastModified is copied only when present, so any earlier value stays. Empty content skips
	 * parsing entirely.
	 */
	private static <T extends Response> void applyResult(ResponseResult result, T response) throws RequestException, ApiNetworkException, ApiResponseException {
		if (result.success) {
			response.httpCode = ResponseCodes.HTTP_OK;
		} else {
			response.httpCode = result.statusCode;
		}
		
		if (result.lastModified != null) {
			response.lastModifyTime = result.lastModified;
		}

		if(!TextUtils.isEmpty(result.content)) {
			ResponseParser.parse(result.content, response);
		}
	}

	private static void signRequest(RequestTask request, int signMode, String millis, NameValuePair ... pairs) {
		// SIGN_NONE never signs and SIGN_TOKEN signs only while logged in. SIGN_DEVICE, or any
		// other non-zero mode, always signs; a mode other than 1 or 2 signs the bare parameter
		// string.
		if ((signMode != SIGN_TOKEN || RequestHelper.isLoggedIn()) && signMode != SIGN_NONE) {
			// Sorted by name via ParamComparator; if two pairs share a name, only the later value
			// survives.
			SortedMap<String, String> paramMap = new TreeMap<String, String>(
					new ParamComparator());
			
			if (pairs != null && pairs.length > 0) {
				for (NameValuePair pair : pairs) {
					if(isBusinessParam(pair.getName())) {
						paramMap.put(pair.getName(), pair.getValue());
					}
				}
			}

			// Builds "key=value&" for each entry, with null values written as empty; the trailing
			// & is trimmed below. For example, pairs b=2 and a=1 give "a=1&b=2".
			StringBuilder sortedParam = new StringBuilder();

			Iterator<Map.Entry<String, String>> iter = paramMap.entrySet().iterator();
			Map.Entry<String, String> entry = null;
			String key = null;
			String value = null;

			while (iter.hasNext()) {
				entry = iter.next();
				key = entry.getKey();
				value = entry.getValue();
				if (value == null) {
					value = "";
				}
				sortedParam.append(key).append("=").append(value).append("&");
			}

			String forSignStr = "";

			if (sortedParam.length() != 0) {
				forSignStr = sortedParam.substring(0, sortedParam.length() - 1);
			}

			// Token mode appends millis and then the token to the parameter string. Device mode
			// prefixes the device id, device type and millis, read from PreferenceStore rather
			// than from the default headers.
			if (signMode == SIGN_TOKEN) {
				forSignStr += millis + AppSession.getInstance().account.token;
			} else if (signMode == SIGN_DEVICE) {
				forSignStr = PreferenceStore.getString(PARAM_DEVICE_ID) +
						PreferenceStore.getString(PARAM_DEVICE_TYPE) + millis + forSignStr;
			}

			// a sign string that contains the token is not logged
			if (AppLogger.isEnabled() && signMode != SIGN_TOKEN) {
				AppLogger.log("_SIGN", "STR:" + forSignStr);
			}

			// The SIGN header is placed at index 0, shifting existing headers by one; a
			// one-element array is created when there are no headers.
			if(request.headers != null) {
				Header[] result = new Header[request.headers.length + 1];
				result[0] = new BasicHeader(HEADER_SIGN, SignDigest.digest(forSignStr));
				System.arraycopy(request.headers, 0, result, 1, request.headers.length);
				request.headers = result;
			} else {
				request.headers = new Header[1];
				request.headers[0] = new BasicHeader(HEADER_SIGN, SignDigest.digest(forSignStr));
			}
		}
	}
	
	/**
	 * Slots are fixed: timestamp, user id, area, longitude, latitude, Accept, and
	 * If-Modified-Since only when lastModifyTime is non-empty (7 slots instead of 6). Any slot
	 * whose value is absent stays null, so the returned array can hold null entries.
	 */
	public static RequestTask buildRequest(String url, String timestamp, String accept, String lastModifyTime) {
		RequestTask request = RequestTask.create(url);
		
		request.headers = new Header[TextUtils.isEmpty(lastModifyTime) ? 6 : 7];
		
		request.headers[0] = timestamp != null ? new BasicHeader(HEADER_TIMESTAMP, timestamp) : null;
		request.headers[1] = RequestHelper.isLoggedIn() ? new BasicHeader(HEADER_USER_ID, getUserId()) : null;
		request.headers[2] = PreferenceStore.getString(PARAM_AREA_ID) != null ? new BasicHeader(PARAM_AREA_ID, PreferenceStore.getString(PARAM_AREA_ID)) : null;
		request.headers[3] = PreferenceStore.getString(PARAM_LONGITUDE) != null ? new BasicHeader(PARAM_LONGITUDE, PreferenceStore.getString(PARAM_LONGITUDE)) : null;
		request.headers[4] = PreferenceStore.getString(PARAM_LATITUDE) != null ? new BasicHeader(PARAM_LATITUDE, PreferenceStore.getString(PARAM_LATITUDE)) : null;
		
		if(!TextUtils.isEmpty(accept)) {
			request.headers[5]  = new BasicHeader("Accept", accept);
		}
		
		if(!TextUtils.isEmpty(lastModifyTime)) {
			request.headers[6]  = new BasicHeader("If-Modified-Since", lastModifyTime);
		}
		
		return request;
	}
	
	/**
	 * Plain String.compareTo, so names are ordered by UTF-16 code unit: uppercase sorts before
	 * lowercase, e.g. "Z" before "a".
	 */
	private static class ParamComparator implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			return compareKeys(lhs, rhs);
		}

		public int compareKeys(String key1, String key2) {
			return key1.compareTo(key2);
		}

	}
}
