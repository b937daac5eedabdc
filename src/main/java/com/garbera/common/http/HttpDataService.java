package com.garbera.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

import com.garbera.common.log.AppLogger;
import com.garbera.common.http.io.CharsetReader;
import com.garbera.common.http.cache.storage.CacheStorage;
import com.garbera.common.http.cache.storage.disk.LimitedDiskCache;
import com.garbera.common.http.cache.storage.disk.UnlimitedDiskCache;
import com.garbera.common.http.cookie.CookieListener;
import com.garbera.common.http.cookie.PersistentCookieStore;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.http.util.FileUtils;
import com.garbera.common.http.util.IoUtils;

/**
 * HTTP data service with a cache mechanism.
 */
public final class HttpDataService {
	/**
	 * Default connect timeout: 60 seconds.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 60 * 1000;

	/**
	 * Default socket timeout: 60 seconds.
	 */
	public static final int DEFAULT_SOCKET_TIMEOUT = 60 * 1000;

	/**
	 * Etag header name.
	 */
	public static final String ETAG_HEADER = "Etag";

	/**
	 * Geo coordinate header name.
	 */
	public static final String GEO_COORD_HEADER = "Geo-Coord";

	/**
	 * User-Agent header name.
	 */
	public static final String USER_AGENT_HEADER = "User-Agent";

	/**
	 * Last-Modified header name.
	 */
	public static final String LAST_MODIFIED_HEADER = "Last-Modified";

	/**
	 * Cache-Control header name.
	 */
	public static final String CACHE_CONTROL_HEADER = "Cache-Control";

	/**
	 * If-None-Match header name.
	 */
	public static final String IF_NONE_MATCH_HEADER = "If-None-Match";

	public static final String CONTENT_TYPE_HEADER = "Content-Type";

	public static final String ACCEPT_HEADER = "Accept";

	public static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";

	public static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";

	/**
	 * Default User-Agent header value.
	 */
	public static final String DEFAULT_USER_AGENT = "youhuoer android";

	/**
	 * Default Accept-Encoding header value.
	 */
	public static final String ACCEPT_ENCODING_VALUE = "gzip, deflate";

	/**
	 * Default cache path.
	 */
	public static final String DATA_CACHE_DIR = "data-cache";

	/**
	 * gzip encoding.
	 */
	public static final String GZIP_ENCODING = "gzip";

	/**
	 * deflate encoding.
	 */
	public static final String DEFLATE_ENCODING = "deflate";

	/**
	 * Indicates that the cache should not be used and the server should process the request.
	 */
	public static final String NO_CACHE_VALUE = "no-cache";

	@Deprecated
	public static final int CONNECT_TIMEOUT = 60 * 1000;

	@Deprecated
	public static final int SOCKET_TIMEOUT = 60 * 1000;

	@Deprecated
	public static final String HEADER_USER_AGENT = "User-Agent";

	@Deprecated
	public static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

	@Deprecated
	public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 1.0; en-us; generic) "
			+ "AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2";

	private static final String CHARSET_UTF8 = "UTF-8";

	/**
	 * Used for parsing request parameters.
	 */
	private static final List<NameValuePair> EMPTY_PARAMS = new ArrayList<NameValuePair>();

	/**
	 * Weak keys let an entry go once no task still holds its cache key string. Locks serialize
	 * reads and writes of one cache file.
	 */
	private static final Map<String, ReentrantLock> urlLocks = new WeakHashMap<String, ReentrantLock>();

	/**
	 * Common default headers.
	 */
	private static Header[] defaultHeaders;

	/**
	 * Default cache storage.
	 */
	private static CacheStorage cacheStorage;

	private static CookieListener pendingCookieListener;

	/**
	 * Read without locking by the cookie methods. Once true, the client's cookie store is a
	 * PersistentCookieStore.
	 */
	private static volatile boolean initialized;

	private static RequestTask.CacheMode defaultCacheMode = RequestTask.CacheMode.READ_NETWORK_ONLY;

	private static RequestTask.RequestMode defaultRequestMode = RequestTask.RequestMode.AUTO;

	private static RequestTask.CacheKeyGenerator defaultKeyGenerator = RequestTask.DefaultKeyGenerator.getInstance();

	private static RequestListener defaultListener = null;

	/**
	 * tag.
	 */
	private static final String TAG = "HttpDataService";

	private static final CookieHttpClient httpClient;
	static {
		final BasicHttpParams httpParams = new BasicHttpParams();
		// Configured the same way as createHttpClient().
		applyTimeouts(httpParams, DEFAULT_CONNECT_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
		applyCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);
		final ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, createSchemeRegistry(true));
		httpClient = new CookieHttpClient(connectionManager, httpParams);
		httpClient.addRequestInterceptor(new LoggingRequestInterceptor());
	}

	private HttpDataService() {
	}

	/**
	 * Creates a new http client configured like the default one. For special usage.
	 * @return A special http client.
	 */
	public static DefaultHttpClient createHttpClient() {
		final BasicHttpParams httpParams = new BasicHttpParams();
		applyTimeouts(httpParams, DEFAULT_CONNECT_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
		applyCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);
		final ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, createSchemeRegistry(true));
		final DefaultHttpClient defaultClient = new CookieHttpClient(connectionManager, httpParams);
		defaultClient.addRequestInterceptor(new LoggingRequestInterceptor());
		return defaultClient;
	}

	/**
	 * Headers are added only when absent, so the caller's values are kept. A null request is
	 * returned as is.
	 */
	public static HttpUriRequest addDefaultHeaders(HttpUriRequest request) {
		if (request != null) {
			if (!request.containsHeader(USER_AGENT_HEADER)) {
				request.addHeader(USER_AGENT_HEADER, DEFAULT_USER_AGENT);
			}
			if (!request.containsHeader(ACCEPT_ENCODING_HEADER)) {
				request.addHeader(ACCEPT_ENCODING_HEADER, ACCEPT_ENCODING_VALUE);
			}
		}
		return request;
	}

	/**
	 * Initializes this service globally with a persistent cookie store.
	 * @param context Application context.
	 */
	public static void initialize(Context context) {
		// A second call returns without replacing the cookie store.
		if (initialized) {
			AppLogger.log(TAG, "Service has already been initialized.");
			return;
		}
		// Uses persistent cookie store and sets cookie listener.
		final PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		// A listener set before initialize is handed to the store and cleared here.
		cookieStore.setCookieListener(pendingCookieListener);
		pendingCookieListener = null;
		// Cookies gathered in the client's own store before initialize are copied into the
		// persistent store, so they survive the swap on the next line.
		if (httpClient.hasCookieStore()) {
			cookieStore.addCookies(httpClient.getCookieStore().getCookies());
		}
		httpClient.setCookieStore(cookieStore);
		initialized = true;
	}

	/**
	 * Gets the cached string.
	 * @param url Network URL.
	 * @return Cached string, {@code null} on failure.
	 * @deprecated Replaced with {@link #fetchString(RequestTask)} with {@link RequestTask#create(String)} method.
	 */
	@Deprecated
	public static String getCachedString(String url) {
		// Any failure, including a missing cache file, is reported as null.
		RequestTask requestTask = RequestTask.create(url);
		requestTask.cacheMode = RequestTask.CacheMode.READ_CACHE_ONLY;
		String content;
		try {
			content = fetchString(requestTask);
		} catch (RequestException e) {
			content = null;
		} catch (ApiNetworkException e) {
			content = null;
		}
		return content;
	}

	/**
	 * Adds a cookie to the default cookie store.
	 * @param cookie A new cookie.
	 */
	public static void addCookie(Cookie cookie) {
		httpClient.getCookieStore().addCookie(cookie);
	}

	/**
	 * Adds a cookie to the default cookie store.
	 * @param host Cookie domain.
	 * @param key Cookie name.
	 * @param value Cookie value.
	 */
	public static void addDomainCookie(String host, String key, String value) {
		final BasicClientCookie cookie = new BasicClientCookie(key, value);
		cookie.setDomain(host);
		cookie.setPath("/");
		addCookie(cookie);
	}

	/**
	 * Adds cookies together.
	 * @param cookies A cookie collection.
	 */
	public static void addCookies(Collection<Cookie> cookies) {
		final CookieStore cookieStore = httpClient.getCookieStore();
		// The cast relies on initialize having installed a PersistentCookieStore.
		if (initialized) {
			((PersistentCookieStore) cookieStore).addCookies(cookies);
		} else {
			for (Cookie cookie : cookies) {
				cookieStore.addCookie(cookie);
			}
		}
	}

	/**
	 * Gets the string content of the URL.
	 * @param url Network URL.
	 * @return Received string.
	 * @throws RequestException
	 * @throws ApiNetworkException
	 * @see #getStringWithParams(String, List)
	 */
	public static String getString(String url) throws RequestException, ApiNetworkException {
		return fetchString(RequestTask.create(url));
	}

	/**
	 * @param url Url.
	 * @param cache Cache or not.
	 * @return String.
	 * @throws RequestException
	 * @throws ApiNetworkException
	 * @see #getStringWithParams(String, List)
	 */
	public static String getStringOrCache(String url, boolean cache) throws RequestException, ApiNetworkException {
		return fetchString(RequestTask.create(url, cache));
	}

	/**
	 * Gets the string content.
	 * @param url URL.
	 * @param params Request params.
	 * @return Received string.
	 * @throws RequestException
	 * @throws ApiNetworkException
	 * @see #getString(String)
	 */
	public static String getStringWithParams(String url, List<NameValuePair> params) throws RequestException, ApiNetworkException {
		return fetchString(RequestTask.create(url, params));
	}

	/**
	 * Gets the string content, optionally falling back to cached data when the network fails.
	 * @param url Network URL.
	 * @param params Request params.
	 * @param fallbackToCache If {@code true}, uses cached data even if network fetch fails; if {@code false}, network failure will result
	 * exception.
	 * @return Received string.
	 * @throws RequestException
	 * @throws ApiNetworkException
	 * @deprecated Replaced with {@link #fetchString(RequestTask)} with {@link RequestTask#create(String, List, RequestTask.CacheMode)}
	 * method.
	 */
	@Deprecated
	public static String getStringWithFallback(String url, List<NameValuePair> params, boolean fallbackToCache) throws RequestException,
			ApiNetworkException {
		return fetchString(RequestTask.create(url, params, fallbackToCache ? RequestTask.CacheMode.READ_CACHE_ON_ERROR
				: RequestTask.CacheMode.READ_NETWORK_ONLY));
	}

	/**
	 * Gets the string with the specified cache mode.
	 * @param url URL.
	 * @param params Request params.
	 * @param cacheMode Cache mode.
	 * @return Received string.
	 * @throws RequestException
	 * @throws ApiNetworkException
	 */
	public static String getStringWithCacheMode(String url, List<NameValuePair> params, RequestTask.CacheMode cacheMode) throws RequestException,
			ApiNetworkException {
		return fetchString(RequestTask.create(url, params, cacheMode));
	}

	/**
	 * Fetches a string with the specified {@link RequestTask}.
	 * @param task Task configurations.
	 * @return String text.
	 * @throws RequestException
	 * @throws ApiNetworkException
	 */
	public static String fetchString(RequestTask task) throws RequestException, ApiNetworkException {
		// The task is released whether the request returns or throws. A null task reaches
		// executeTask and becomes a RequestException.
		try {
			return executeTask(task).content;
		} finally {
			if (task != null) {
				task.release();
			}
		}
	}

	/**
	 * Fetches a response with the specified {@link RequestTask}.
	 * @param task Task configurations.
	 * @return Response result.
	 * @throws RequestException
	 * @throws ApiNetworkException
	 */
	public static ResponseResult execute(RequestTask task) throws RequestException, ApiNetworkException {
		try {
			return executeTask(task);
		} finally {
			if (task != null) {
				task.release();
			}
		}
	}

	/**
	 * Clears cookies.
	 * @deprecated Replaced with {@link #clearCookies(boolean)} method.
	 */
	@Deprecated
	public static void clearCookies() {
		clearCookies(true);
	}

	/**
	 * Clears cookies of the default cookie store.
	 * @param notify Whether the cookie listener is told, once the service is initialized.
	 */
	public static void clearCookies(boolean notify) {
		final CookieStore cookieStore = httpClient.getCookieStore();
		if (initialized) {
			((PersistentCookieStore) cookieStore).clearCookies(notify);
		} else {
			cookieStore.clear();
		}
	}

	/**
	 * Gets cookies from the default cookie store.
	 * @param domain Optional domain name, null means all cookies despite the domain name.
	 * @return Matched cookie list, an empty list when there's no matched cookies.
	 */
	public static List<Cookie> getCookies(String domain) {
		// A domain that is blank after trimming is treated like null and returns all cookies.
		// Before initialize, only an exact case-insensitive domain match counts.
		final CookieStore cookieStore = httpClient.getCookieStore();
		if (domain != null) {
			domain = domain.trim();
			if (domain.length() != 0) {
				if (initialized) {
					final List<Cookie> ret = ((PersistentCookieStore) cookieStore).getCookies(domain);
					if (ret != null) {
						return ret;
					} else {
						return new ArrayList<Cookie>();
					}
				} else {
					final List<Cookie> matchedCookies = new ArrayList<Cookie>();
					for (Cookie cookie : cookieStore.getCookies()) {
						if (domain.equalsIgnoreCase(cookie.getDomain())) {
							matchedCookies.add(cookie);
						}
					}
					return matchedCookies;
				}
			}
		}
		return cookieStore.getCookies();
	}

	/**
	 * Gets cookies by the specified domain name.
	 * @param domain Domain name.
	 * @return Matched cookie list, an empty list when there's no matched cookies.
	 * @deprecated Replaced with {@link #getCookies} method.
	 */
	@Deprecated
	public static List<Cookie> getCookiesByDomain(String domain) {
		return getCookies(domain);
	}

	/**
	 * Gets the default Http client.
	 * @return Default Http client.
	 */
	public static HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Sets the default cache storage for the whole service.
	 * @param cacheStorage Cache storage.
	 */
	public static void setCacheStorage(CacheStorage cacheStorage) {
		HttpDataService.cacheStorage = cacheStorage;
	}

	/**
	 * Sets the cookie receive listener.
	 * @param listener Cookie receive listener.
	 */
	public static void setCookieListener(CookieListener listener) {
		if (initialized) {
			((PersistentCookieStore) httpClient.getCookieStore()).setCookieListener(listener);
		} else {
			pendingCookieListener = listener;
		}
	}

	/**
	 * Sets the default cache mode for the whole service.
	 * @param cacheMode Cache mode {@link RequestTask.CacheMode}.
	 */
	public static void setDefaultCacheMode(RequestTask.CacheMode cacheMode) {
		// A null mode would leave tasks with no mode after applyDefaults, so it is rejected.
		if (cacheMode == null) {
			throw new IllegalStateException("Cache mode cannot be null.");
		}
		defaultCacheMode = cacheMode;
	}

	public static void setDefaultRequestMode(RequestTask.RequestMode requestMode) {
		if (requestMode == null) {
			throw new IllegalStateException("Request mode cannot be null.");
		}
		defaultRequestMode = requestMode;
	}

	public static void setDefaultKeyGenerator(RequestTask.CacheKeyGenerator keyGenerator) {
		if (keyGenerator == null) {
			throw new IllegalStateException("Key generator cannot be null.");
		}
		defaultKeyGenerator = keyGenerator;
	}

	/**
	 * Sets up default listener to be applied on the whole request tasks.
	 * @param listener Listener.
	 */
	public static void setDefaultListener(RequestListener listener) {
		defaultListener = listener;
	}

	/**
	 * Sets headers added to every request; null or empty clears them.
	 * @param headers Header names and values.
	 */
	public static void setDefaultHeaders(Map<String, String> headers) {
		// The map is copied into a new array, so later changes to the map do not affect requests.
		if (headers != null && !headers.isEmpty()) {
			int index = 0;
			final Header[] newHeaders = new Header[headers.size()];
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				final String name = entry.getKey();
				final String value = entry.getValue();
				newHeaders[index] = new BasicHeader(name, value);
				index++;
			}
			defaultHeaders = newHeaders;
		} else {
			defaultHeaders = null;
		}
	}

	/**
	 * @param connectTimeout The connect timeout for the default service.
	 * @param socketTimeout The socket timeout for the default service.
	 */
	public static void setTimeouts(int connectTimeout, int socketTimeout) {
		// This changes the shared client's params and applies to requests made after the call.
		applyTimeouts(httpClient.getParams(), connectTimeout, socketTimeout);
	}

	/**
	 * Sets the network timeouts to the specified {@link HttpParams}.
	 * @param httpParams Http params.
	 * @param connectTimeout Connect timeout.
	 * @param socketTimeout Socket timeout.
	 */
	public static void applyTimeouts(HttpParams httpParams, int connectTimeout, int socketTimeout) {
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
	}

	/**
	 * Sets up Http proxy for this service.
	 * @param host Host name.
	 * @param port Port.
	 */
	public static void setProxy(String host, int port) {
		setProxy(new HttpHost(host, port));
	}

	/**
	 * Sets up Http proxy for this service.
	 * @param host Host.
	 */
	public static void setProxy(HttpHost host) {
		applyProxy(httpClient.getParams(), host);
	}

	/**
	 * Sets the proxy to the specified {@link HttpParams}.
	 * @param httpParams Http params.
	 * @param host Http host.
	 */
	public static void applyProxy(HttpParams httpParams, HttpHost host) {
		if (httpParams != null) {
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
		}
	}

	/**
	 * Sets cookie matching policy for this service.
	 * @param cookiePolicy Policy, typically {@link CookiePolicy#BROWSER_COMPATIBILITY} for compatibility,
	 * {@link CookiePolicy#NETSCAPE} for cookie version 0; {@link CookiePolicy#RFC_2109} for cookie version 1.
	 */
	public static void setCookiePolicy(String cookiePolicy) {
		applyCookiePolicy(httpClient.getParams(), cookiePolicy);
	}

	/**
	 * Sets the cookie policy to the specified {@link HttpParams}.
	 * @param httpParams Http params.
	 * @param cookiePolicy {@link CookiePolicy} policy string.
	 */
	public static void applyCookiePolicy(HttpParams httpParams, String cookiePolicy) {
		HttpClientParams.setCookiePolicy(httpParams, cookiePolicy);
	}

	/**
	 * Sets the default HostnameVerifier for HttpsURLConnection.
	 * @param hostnameVerifier Hostname verifier.
	 */
	public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
		// This changes the JVM-wide default for HttpsURLConnection only. The Apache client in this
		// class uses its own socket factory's verifier.
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	}

	/**
	 * Creates a scheme registry used for {@link HttpClient}. This method is used for creating HTTP or HTTPS scheme.
	 * @param trustAllCertificates Whether to use the TLS context based socket factory.
	 * @return Scheme registry.
	 */
	public static SchemeRegistry createSchemeRegistry(boolean trustAllCertificates) {
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", createSocketFactory(trustAllCertificates), 443));
		return schemeRegistry;
	}

	/**
	 * Creates a new SSLSocketFactory instance.
	 * @param trustAllCertificates Whether to use the TLS context based socket factory.
	 * @return New SSLSocketFactory instance
	 */
	public static SSLSocketFactory createSocketFactory(boolean trustAllCertificates) {
		SSLSocketFactory factory;
		if (!trustAllCertificates) {
			factory = SSLSocketFactory.getSocketFactory();
		} else {
			try {
				final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// load(null, null) initializes an empty key store. Any failure falls back to the
				// default socket factory.
				trustStore.load(null, null);
				factory = new TrustAllSocketFactory(trustStore);
			} catch (Exception e) {
				Log.e(TAG, "Failed to create trust all factory.", e);
				factory = SSLSocketFactory.getSocketFactory();
			}
		}
		return factory;
	}

	/**
	 * Gets a cache storage for the context.
	 * @param context Currently used for building cache path.
	 * @return Cache storage.
	 */
	public static CacheStorage createCacheStorage(Context context) {
		return createCacheStorage(context, null, -1);
	}

	/**
	 * Gets a cache storage for the context.
	 * @param context Currently used for building cache path.
	 * @param cacheRoot Cache root path, default if null.
	 * @return Cache storage.
	 */
	public static CacheStorage createCacheStorage(Context context, String cacheRoot) {
		return createCacheStorage(context, cacheRoot, -1);
	}

	/**
	 * Gets a cache storage for the context.
	 * @param context Currently used for building cache path.
	 * @param maxCacheSize Max cache size, unlimited if not positive.
	 * @return Cache storage.
	 */
	public static CacheStorage createSizedCacheStorage(Context context, int maxCacheSize) {
		return createCacheStorage(context, null, maxCacheSize);
	}

	/**
	 * Gets a cache storage for the context.
	 * @param context Currently used for building cache path.
	 * @param cacheRoot Cache root path, default if null.
	 * @param maxCacheSize Max cache size, unlimited if not positive.
	 * @return Cache storage.
	 */
	public static CacheStorage createCacheStorage(Context context, String cacheRoot, int maxCacheSize) {
		// A null root uses DATA_CACHE_DIR. A size of zero or less, such as the -1 used by the
		// shorter overloads, gives an unlimited cache.
		final File storageDir = FileUtils.getCacheDirectory(context, cacheRoot == null ? DATA_CACHE_DIR : cacheRoot);
		return maxCacheSize > 0 ? new LimitedDiskCache(storageDir, maxCacheSize) : new UnlimitedDiskCache(storageDir);
	}

	/**
	 * Checks whether the header is gzip encoded.
	 * @param header HTTP header.
	 * @return {@code true} when the header is gzip encoded; otherwise, {@code false}.
	 */
	public static boolean isGzipEncoded(Header header) {
		if (header != null) {
			HeaderElement[] elements = header.getElements();
			if (elements != null) {
				for (int i = 0; i < elements.length; i++) {
					final HeaderElement codec = elements[i];
					if (codec != null) {
						final String encoding = codec.getName();
						// Only the exact "gzip" token matches, in any case, at any position in the
						// list.
						if (encoding != null && GZIP_ENCODING.equalsIgnoreCase(encoding)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * A malformed Content-Type yields null, so callers use their default charset.
	 */
	public static String getCharset(HttpEntity entity) {
		String charset;
		try {
			charset = EntityUtils.getContentCharSet(entity);
		} catch (ParseException e) {
			charset = null;
		}
		return charset;
	}

	/**
	 * Parses the charset header.
	 * @param header Charset header.
	 * @return Array[0]: content; array[1]: charset.
	 * @deprecated No longer needed.
	 */
	@Deprecated
	public static String[] parseCharsetHeader(String header) {
		String content = null;
		String charset = CHARSET_UTF8;
		if (header != null) {
			header = header.trim();
			// The expected form is "[charset]content". For example, "[GBK]abc" gives {"abc",
			// "GBK"}, and "[]abc" gives {"abc", "UTF-8"}. Without a closing bracket, the whole
			// header is the content.
			if (header.length() >= 2 && header.charAt(0) == '[') {
				final int index = header.indexOf(']', 1);
				if (index != -1) {
					content = header.substring(index + 1);
					if (index > 1) {
						charset = header.substring(1, index);
					}
				} else {
					content = header;
				}
			} else {
				content = header;
			}
		}
		return new String[] { content, charset };
	}

	/**
	 * Checks whether the begin of the string is UTF-8 bom.
	 * @param content Content.
	 * @return {@code true} when the content starts with UTF-8 bom; otherwise, {@code false}.
	 * @deprecated No longer needed.
	 */
	@Deprecated
	public static boolean hasUtf8Bom(String content) {
		return content != null && content.length() >= 3 && content.charAt(0) == 0xEF && content.charAt(1) == 0xBB && content.charAt(2) == 0xBF;
	}

	/**
	 * Executes a request task.
	 * @param task Request task.
	 * @return Response result.
	 * @throws RequestException
	 * @throws ApiNetworkException
	 */
	private static ResponseResult executeTask(RequestTask task) throws RequestException, ApiNetworkException {
		if (task == null) {
			throw new RequestException("Task has not been specificed.");
		}
		applyDefaults(task);
		if (task.params != null) {
			AppLogger.logRequest(task.url, task.params, task.method);
		} else {
			AppLogger.logRequest(task.url, task.method);
		}
		if (task.listener != null) {
			task.listener.onStart(task);
		}
		ResponseResult result;
		try {
			result = executeRequest(task);
		} catch (ApiNetworkException e) {
			if (task.listener != null) {
				task.listener.onApiNetworkError(task);
			}
			throw e;
		} catch (RequestException e) {
			if (task.listener != null) {
				task.listener.onRequestError(task);
			}
			throw e;
		}
		// Every path in executeRequest that returns sets task.source, so it is not null here.
		if (task.source.fromNetwork && task.listener != null) {
			task.listener.onNetworkLoaded(task);
		}
		AppLogger.logResponse(task.url, task.source.label, result.content);
		if (task.listener != null) {
			task.listener.onFinish(task, result.content);
		}
		// CACHE and CACHE_ERROR both count as cache. A result served from cache is reported as a
		// success even when the network failed.
		result.fromCache = task.source != RequestTask.DataSource.NETWORK;
		// A network result is a success only for 200..299. For example, a 500 still returns its
		// body, with success false.
		result.success = result.fromCache || (result.statusCode >= 200 && result.statusCode < 300);
		return result;
	}

	private static ResponseResult executeRequest(RequestTask task) throws RequestException, ApiNetworkException {
		prepareRequest(task);
		final ResponseResult result = new ResponseResult();

		// Reads from the cache first; a cache that is only written is revalidated.
		if ((task.cacheMode.readCache || task.cacheMode.saveCache) && task.cacheFile != null && task.cacheFile.exists()) {
			acquireUrlLock(task);
			task.lock.lock();
			try {
				if (!task.cacheMode.readCache) {
					readCacheMeta(task);
				} else {
					task.source = RequestTask.DataSource.CACHE;
					result.content = readCacheFile(task);
				}
			} finally {
				task.lock.unlock();
			}
			// If the cache has content, return here.
			if (!TextUtils.isEmpty(result.content)) {
				return result;
			}
		}

		// A mode without network reaches here only when the cache file is missing or empty.
		if (!task.cacheMode.allowNetwork) {
			throw new RequestException("Failed to read cache file.");
		}

		HttpResponse response;
		try {
			response = performHttpRequest(task);
		} catch (final RequestException e) {
			// The same exception is rethrown unless cacheOnError allows a cached fallback. The -1
			// status is unused because the exception is not null.
			result.content = handleRequestError(task, e, -1);
			return result;
		}

		final StatusLine statusLine = response.getStatusLine();
		if (statusLine != null) {
			result.statusCode = statusLine.getStatusCode();
		}
		// Last modified.
		if (response.getLastHeader(LAST_MODIFIED_HEADER) != null) {
			final String lastModified = response.getLastHeader(LAST_MODIFIED_HEADER).getValue();
			if (!TextUtils.isEmpty(lastModified)) {
				result.lastModified = lastModified;
			}
		}
		// Not modified: served from the cache when there is one.
		if (result.statusCode == 304 && task.cacheFile != null && task.cacheFile.exists()) {
			consumeEntity(response.getEntity());
			task.source = RequestTask.DataSource.CACHE;
			result.content = readCacheLocked(task);
			return result;
		}
		// Only 2xx responses are written to the cache.
		final boolean writeCache = task.cacheMode.saveCache && task.cacheFile != null
				&& result.statusCode >= 200 && result.statusCode < 300;
		boolean cacheAvailable = writeCache;
		if (writeCache) {
			final File cacheParent = task.cacheFile.getParentFile();
			if (!cacheParent.exists()) {
				// The exists() check covers another thread creating the directory between the two
				// calls. If neither holds, the response is still returned without caching.
				if (cacheParent.mkdirs() || cacheParent.exists()) {
					FileUtils.prepareDirectory(cacheParent);
				} else {
					cacheAvailable = false;
				}
			}
		}

		// Gets and checks byte size, builds cache meta if necessary.
		HttpEntity entity = response.getEntity();
		// With no body, only the metadata is written, so the file exists for later conditional
		// requests. Reading it back in a readCache mode yields null content, which sends that task
		// to the network again.
		if (entity == null) {
			if (cacheAvailable) {
				task.cacheMeta = buildCacheMeta(response);
				task.cacheMeta.contentLength = 16L;
				acquireUrlLock(task);
				task.lock.lock();
				try {
					writeCacheFile(task, null);
				} catch (RequestException e) {
					// Do nothing.
				} finally {
					task.lock.unlock();
				}
			}
			result.content = null;
			task.source = RequestTask.DataSource.NETWORK;
			return result;
		}

		// Charset
		String charset;
		final Header contentEncoding = entity.getContentEncoding();
		// The charset comes from Content-Type, which the wrapper passes through, so reading it
		// before or after wrapping gives the same value. Deflate is matched against the whole
		// header value, while gzip is matched per element.
		if (isGzipEncoded(contentEncoding)) {
			entity = new GzipDecompressingEntity(entity);
			charset = getCharset(entity);
		} else {
			charset = getCharset(entity);
			if (contentEncoding != null && DEFLATE_ENCODING.equalsIgnoreCase(contentEncoding.getValue())) {
				entity = new DeflateDecompressingEntity(entity);
			}
		}
		if (charset == null) {
			charset = task.defaultCharset;
		}
		// The decompressing entities report -1 here. The cap exists because readStream narrows the
		// length to an int.
		final long contentSize = entity.getContentLength();
		if (contentSize > Integer.MAX_VALUE) {
			consumeEntity(entity);
			throw new RequestException("Content is too large.");
		}
		// The body goes through the cache file, and the result is read back from it. The network
		// stream is consumed only once, and the returned text is exactly what was cached. Holding
		// the lock across both steps keeps another task with the same key from rewriting the file
		// in between.
		if (cacheAvailable) {
			task.cacheMeta = buildCacheMeta(response);
			task.cacheMeta.contentLength = contentSize;
			task.cacheMeta.charset = charset;
			acquireUrlLock(task);
			task.lock.lock();
			try {
				writeCacheFile(task, entity);
				task.source = RequestTask.DataSource.NETWORK;
				result.content = readCacheFile(task);
			} finally {
				task.lock.unlock();
			}
		} else {
			try {
				task.source = RequestTask.DataSource.NETWORK;
				result.content = readStream(entity.getContent(), charset, contentSize);
			} catch (IllegalStateException e) {
				throw new RequestException(e);
			} catch (IOException e) {
				throw new RequestException(e);
			}
		}

		return result;
	}

	/**
	 * Only fields left null are filled, so a task's own settings win. The defaults are read at
	 * execution time.
	 */
	private static void applyDefaults(RequestTask task) {
		if (task.cacheMode == null) {
			task.cacheMode = defaultCacheMode;
		}
		if (task.requestMode == null) {
			task.requestMode = defaultRequestMode;
		}
		if (task.keyGenerator == null) {
			task.keyGenerator = defaultKeyGenerator;
		}
		if (task.listener == null) {
			task.listener = defaultListener;
		}
	}

	private static void prepareRequest(RequestTask task) throws RequestException {
		if (TextUtils.isEmpty(task.url)) {
			throw new RequestException("URI has not been specificed.");
		}
		try {
			task.uri = URI.create(task.url);
		} catch (IllegalArgumentException e) {
			throw new RequestException("Illegal uri.", e);
		}
		if (task.requestMode == RequestTask.RequestMode.AUTO) {
			task.requestUri = task.uri;
			task.formParams = task.params;
		} else {
			task.requestUri = normalizeUri(task.uri);
			task.formParams = buildQueryParams(task);
		}
		task.cacheStorage = cacheStorage;
		// With no global storage, cacheFile stays null, and every cache branch below is skipped.
		if (task.cacheStorage != null) {
			task.cacheKey = task.keyGenerator.generateKey(task);
			task.cacheFile = task.cacheStorage.getFile(task.cacheKey);
		}
	}

	/**
	 * One lock per cache key is shared across threads. The map is synchronized for the lookup and
	 * insert. The task keeps the lock, and its cacheKey string keeps the weak map entry alive
	 * while the task is in use.
	 */
	private static void acquireUrlLock(RequestTask task) {
		if (task.lock == null) {
			synchronized (urlLocks) {
				task.lock = urlLocks.get(task.cacheKey);
				if (task.lock == null) {
					urlLocks.put(task.cacheKey, task.lock = new ReentrantLock());
				}
			}
		}
	}

	/**
	 * Read errors are ignored. cacheMeta then stays null, and the request goes out without
	 * conditional headers.
	 */
	private static void readCacheMeta(RequestTask task) {
		if (task.cacheFile.exists()) {
			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(task.cacheFile));
				task.cacheMeta = CacheEntry.read(in);
			} catch (IOException e) {
				// Do nothing.
			} finally {
				IoUtils.closeQuietly(in);
			}
		}
	}

	private static HttpResponse performHttpRequest(RequestTask task) throws RequestException {
		final HttpUriRequest request;
		// A null method becomes GET only when formParams is null. In any mode other than AUTO,
		// buildQueryParams never returns null, so a task with no method is sent as POST there,
		// even with no params.
		if (task.method == RequestTask.Method.DELETE) {
			// HttpDelete carries no entity: the params go into the query.
			request = new HttpDelete(appendQuery(task.requestUri, task.formParams));
		} else if (task.method == RequestTask.Method.GET || (task.method == null && task.formParams == null)) {
			request = new HttpGet(appendQuery(task.requestUri, task.formParams));
		} else {
			HttpPost post = new HttpPost(task.requestUri);
			// Sets post entity.
			if (task.formParams != null && !task.formParams.isEmpty()) {
				UrlEncodedFormEntity formEntity;
				try {
					formEntity = new UrlEncodedFormEntity(task.formParams, CHARSET_UTF8);
				} catch (UnsupportedEncodingException e) {
					throw new RequestException(e);
				}
				post.setEntity(formEntity);
			}
			request = post;
		}
		if (defaultHeaders != null) {
			// setHeaders replaces all existing headers, so it must run first. The User-Agent and
			// Accept-Encoding checks below then keep any default-header values for those names.
			request.setHeaders(defaultHeaders);
		}
		if (!request.containsHeader(USER_AGENT_HEADER)) {
			request.addHeader(USER_AGENT_HEADER, DEFAULT_USER_AGENT);
		}
		if (!request.containsHeader(ACCEPT_ENCODING_HEADER)) {
			request.addHeader(ACCEPT_ENCODING_HEADER, ACCEPT_ENCODING_VALUE);
		}
		if (task.cacheMeta != null) {
			final String lastModified = task.cacheMeta.lastModified;
			if (lastModified != null) {
				// setHeader replaces a default header of the same name. The task's own headers are
				// added last and can duplicate earlier ones.
				request.setHeader(IF_MODIFIED_SINCE_HEADER, lastModified);
			}
			final String etag = task.cacheMeta.etag;
			if (etag != null) {
				request.setHeader(IF_NONE_MATCH_HEADER, etag);
			}
		}
		if (task.headers != null) {
			for (Header header : task.headers) {
				if (header != null) {
					request.addHeader(header);
				}
			}
		}
		try {
			return httpClient.execute(request);
		} catch (IOException e) {
			throw new RequestException("Failed to execute request.", e);
		}
	}

	private static URI appendQuery(URI uri, List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return uri;
		}
		final String query = URLEncodedUtils.format(params, CHARSET_UTF8);
		return URI.create(uri.toString() + (uri.getRawQuery() == null ? "?" : "&") + query);
	}

	private static String handleRequestError(RequestTask task, RequestException e, int statusCode) throws RequestException, ApiNetworkException {
		if (task.cacheMode.cacheOnError && task.cacheFile != null && task.cacheFile.exists()) {
			task.source = RequestTask.DataSource.CACHE_ERROR;
			return readCacheLocked(task);
		} else {
			if (e != null) {
				throw e;
			} else {
				// This status path runs only when no exception is passed. 404 maps to
				// ApiNetworkException and any other code to RequestException.
				if (statusCode == 404) {
					throw new ApiNetworkException("HTTP 404 error.");
				} else {
					throw new RequestException("HTTP " + statusCode + " error.");
				}
			}
		}
	}

	private static String readCacheLocked(RequestTask task) throws RequestException {
		acquireUrlLock(task);
		task.lock.lock();
		try {
			return readCacheFile(task);
		} finally {
			task.lock.unlock();
		}
	}

	private static String readCacheFile(RequestTask task) throws RequestException {
		if (!task.cacheFile.exists()) {
			throw new RequestException("Cannot found cache file.");
		}
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(task.cacheFile));
			// A meta already in memory (for example, one just built for a write) is kept, and the
			// on-disk header is only skipped. The file layout is always a CacheEntry header
			// followed by the body.
			if (task.cacheMeta == null) {
				task.cacheMeta = CacheEntry.read(in);
			} else {
				CacheEntry.skip(in);
			}
			String charset = task.cacheMeta.charset;
			if (charset == null) {
				charset = task.defaultCharset;
			}
			return readStream(in, charset, task.cacheMeta.contentLength);
		} catch (IOException e) {
			throw new RequestException(e);
		} catch (SecurityException e) {
			throw new RequestException(e);
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	private static void writeCacheFile(RequestTask task, HttpEntity entity) throws RequestException {
		InputStream in = null;
		// The old file is removed before writing, and a partly written one is removed in the
		// finally block. A failed write therefore leaves no cache file rather than a truncated
		// one, and the storage is told about the file only after a full write.
		deleteFile(task.cacheFile);
		try {
			if (entity != null) {
				try {
					in = entity.getContent();
				} catch (IllegalStateException e) {
					throw new RequestException(e);
				} catch (IOException e) {
					throw new RequestException(e);
				}
			}
			// Writes to cache; a partly written file is removed.
			BufferedOutputStream out = null;
			boolean written = false;
			try {
				out = new BufferedOutputStream(new FileOutputStream(task.cacheFile));
				task.cacheMeta.write(out);
				if (in != null) {
					IoUtils.copy(in, out);
				}
				written = true;
			} catch (IOException e) {
				throw new RequestException(e);
			} finally {
				IoUtils.closeQuietly(out);
				if (!written) {
					deleteFile(task.cacheFile);
				}
			}
		} finally {
			IoUtils.closeQuietly(in);
		}
		task.cacheStorage.put(task.cacheKey, task.cacheFile);
	}

	private static String readStream(InputStream stream, String charset, long contentLength) throws IOException {
		String content = null;
		if (stream != null) {
			// The byte length is used only as the initial char capacity. Zero or an unknown length
			// starts at 4096. A null charset falls back to ISO-8859-1, and an empty body returns
			// null rather than "".
			final int size = contentLength > 0 ? (int) contentLength : 4096;
			if (charset == null) {
				charset = "ISO-8859-1";
			}
			CharsetReader reader = null;
			try {
				reader = new CharsetReader(stream, charset);
				final CharArrayBuffer buffer = new CharArrayBuffer(size);
				final char[] buf = new char[1024];
				int l = 0;
				while ((l = reader.read(buf)) != -1) {
					buffer.append(buf, 0, l);
				}
				if (buffer.length() > 0) {
					content = buffer.toString();
				}
			} finally {
				IoUtils.closeQuietly(reader);
			}
		}
		return content;
	}

	/**
	 * Closing the content stream releases the pooled connection back to the connection manager.
	 */
	private static void consumeEntity(HttpEntity entity) {
		if (entity != null) {
			try {
				IoUtils.closeQuietly(entity.getContent());
			} catch (IllegalStateException ignored) {
				// Do nothing.
			} catch (IOException ignored) {
				// Do nothing.
			}
		}
	}

	private static void deleteFile(File file) {
		try {
			if (file.exists()) {
				file.delete();
			}
		} catch (SecurityException e) {
			// Do nothing so far.
		}
	}

	private static CacheEntry buildCacheMeta(HttpResponse response) {
		final CacheEntry meta = new CacheEntry();
		Header header = response.getLastHeader(LAST_MODIFIED_HEADER);
		if (header != null) {
			meta.lastModified = header.getValue();
		}
		header = response.getLastHeader(ETAG_HEADER);
		if (header != null) {
			meta.etag = header.getValue();
		}
		return meta;
	}

	private static List<NameValuePair> buildQueryParams(RequestTask task) {
		List<NameValuePair> newParams = EMPTY_PARAMS;
		if (task.params != null) {
			newParams = new ArrayList<NameValuePair>();
			newParams.addAll(task.params);
		}
		final String queryString = task.uri.getRawQuery();
		if (!TextUtils.isEmpty(queryString)) {
			final StringTokenizer st = new StringTokenizer(queryString, "&");
			while (st.hasMoreTokens()) {
				final String param = st.nextToken();
				final StringTokenizer st2 = new StringTokenizer(param, "=");
				final int count = st2.countTokens();
				// Tokens are split on '=', and empty tokens are dropped. So "a=b=c" (three tokens)
				// is skipped, "a=" gives name "a" with a null value, and "=b" gives name "b" with
				// a null value.
				if (count > 0 && count <= 2) {
					String name = st2.nextToken();
					if (!TextUtils.isEmpty(name)) {
						name = URLDecoder.decode(name);
						String value = null;
						if (count == 2) {
							value = st2.nextToken();
							if (!TextUtils.isEmpty(value)) {
								value = URLDecoder.decode(value);
							}
						}
						// EMPTY_PARAMS is shared by every call and must never be added to. It is
						// swapped for a fresh list before the first query param is added, and it
						// is returned as is when nothing was parsed.
						if (newParams == EMPTY_PARAMS) {
							newParams = new ArrayList<NameValuePair>();
						}
						newParams.add(new BasicNameValuePair(name, value));
					}
				}
			}
		}
		return newParams;
	}

	/**
	 * Only the query is dropped. The scheme, authority, path and fragment are kept raw, so escapes
	 * are not decoded twice. An opaque URI keeps its whole scheme-specific part.
	 */
	private static URI normalizeUri(URI uri) throws IllegalArgumentException {
		final StringBuilder sb = new StringBuilder(32);
		final String scheme = uri.getScheme();
		if (scheme != null) {
			sb.append(scheme).append(':');
		}
		if (uri.isOpaque()) {
			sb.append(uri.getRawSchemeSpecificPart());
		} else {
			final String rawAuthority = uri.getRawAuthority();
			if (rawAuthority != null) {
				sb.append("//").append(rawAuthority);
			}
			final String rawPath = uri.getRawPath();
			if (rawPath != null) {
				sb.append(rawPath);
			}
		}
		final String rawFragment = uri.getRawFragment();
		if (rawFragment != null) {
			sb.append('#').append(rawFragment);
		}
		return URI.create(sb.toString());
	}

	public static final class TrustAllSocketFactory extends SSLSocketFactory {

		private SSLContext sslContext = SSLContext.getInstance("TLS");

		public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			// Null managers and a null random source make init use the platform defaults.
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			final SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			try {
				// The layered socket is checked against the requested host with the factory's
				// verifier. On failure, the socket is closed before the exception propagates.
				getHostnameVerifier().verify(host, sslSocket);
			} catch (IOException e) {
				try {
					sslSocket.close();
				} catch (IOException ignored) {
					// Do nothing.
				}
				throw e;
			}
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	public static class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException {
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		/**
		 * The decompressed size is unknown. Callers then size buffers from a default instead.
		 */
		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}

	/**
	 * Extends the gzip wrapper only to inherit the -1 content length.
	 */
	public static class DeflateDecompressingEntity extends GzipDecompressingEntity {
		public DeflateDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException {
			return new InflaterInputStream(wrappedEntity.getContent());
		}
	}

	/**
	 * Http client that remembers whether it created its own cookie store.
	 */
	private static final class CookieHttpClient extends DefaultHttpClient {
		/**
		 * DefaultHttpClient creates its cookie store lazily. This flag tells whether that has
		 * happened, so initialize can copy existing cookies without forcing an empty store into
		 * being.
		 */
		private volatile boolean cookieStoreSet;

		public CookieHttpClient(ClientConnectionManager conman, HttpParams params) {
			super(conman, params);
		}

		@Override
		protected CookieStore createCookieStore() {
			final CookieStore cookieStore = super.createCookieStore();
			cookieStoreSet = cookieStore != null;
			return cookieStore;
		}

		boolean hasCookieStore() {
			return cookieStoreSet;
		}
	}

	private static final class LoggingRequestInterceptor implements HttpRequestInterceptor {
		@Override
		public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
			if (AppLogger.isEnabled()) {
				final String originalUri = getOriginalUri(request);
				if (originalUri != null) {
					AppLogger.logHeaders(originalUri, request.getAllHeaders());
				}
			}
		}

		private static String getOriginalUri(HttpRequest request) {
			// Gets the original request.
			while (request instanceof RequestWrapper) {
				request = ((RequestWrapper) request).getOriginal();
			}
			if (request instanceof HttpUriRequest) {
				return ((HttpUriRequest) request).getURI().toString();
			}
			return null;
		}
	}

}
