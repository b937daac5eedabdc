package com.garbera.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garbera.common.log.AppLogger;
import com.garbera.common.http.io.CharsetReader;
import com.garbera.common.http.cache.disk.CacheStorage;
import com.garbera.common.http.cache.disk.impl.LimitedDiskCache;
import com.garbera.common.http.cache.disk.impl.UnlimitedDiskCache;
import com.garbera.common.http.cookie.CookieListener;
import com.garbera.common.http.cookie.PersistentCookieStore;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.http.util.FileUtils;
import com.garbera.common.http.util.IoUtils;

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

public final class HttpDataService {
    public static final int CONNECT_TIMEOUT = 60 * 1000;
    public static final int SOCKET_TIMEOUT = 60 * 1000;

    public static final String ETAG_HEADER = "Etag";
    public static final String GEO_COORD_HEADER = "Geo-Coord";
    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final String LAST_MODIFIED_HEADER = "Last-Modified";
    public static final String CACHE_CONTROL_HEADER = "Cache-Control";
    public static final String IF_NONE_MATCH_HEADER = "If-None-Match";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
    public static final String ACCEPT_HEADER = "Accept";
    public static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";

    public static final String DEFAULT_USER_AGENT = "youhuoer android";
    public static final String DEFAULT_ACCEPT_ENCODING = "gzip, deflate";

    public static final String DATA_CACHE_DIR = "data-cache";

    public static final String GZIP_ENCODING = "gzip";
    public static final String NO_CACHE_DIRECTIVE = "no-cache";

    @Deprecated
    public static final int LEGACY_CONNECT_TIMEOUT = CONNECT_TIMEOUT;
    @Deprecated
    public static final int LEGACY_SOCKET_TIMEOUT = SOCKET_TIMEOUT;
    @Deprecated
    public static final String LEGACY_USER_AGENT = USER_AGENT_HEADER;
    @Deprecated
    public static final String LEGACY_IF_MODIFIED_SINCE = IF_MODIFIED_SINCE_HEADER;
    @Deprecated
    public static final String LEGACY_DEFAULT_USER_AGENT = DEFAULT_USER_AGENT;


    private static final String LOG_TAG = "HttpDataService";
    private static final String DEFAULT_CHARSET = "UTF-8";

    private static final List<NameValuePair> EMPTY_QUERY_PARAMS = new ArrayList<NameValuePair>();
    private static final Map<String, ReentrantLock> REQUEST_LOCKS = new WeakHashMap<String, ReentrantLock>();

    private static final CookieHttpClient httpClient;

    private static volatile boolean initialized;
    private static CookieListener pendingCookieListener;
    private static Header[] defaultHeaders;
    private static CacheStorage diskCache;

    private static RequestTask.CacheMode defaultCacheMode = RequestTask.CacheMode.READ_NETWORK_ONLY;
    private static RequestTask.RequestMode defaultRequestMode = RequestTask.RequestMode.AUTO;
    private static RequestTask.CacheKeyGenerator defaultKeyGenerator = RequestTask.DefaultKeyGenerator.getInstance();
    private static RequestListener defaultListener = null;

    static {
        BasicHttpParams params = new BasicHttpParams();
        applyTimeouts(params, CONNECT_TIMEOUT, SOCKET_TIMEOUT);
        applyCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);

        httpClient = new CookieHttpClient(
                new ThreadSafeClientConnManager(params, createSchemeRegistry(true)),
                params);
        httpClient.addRequestInterceptor(new RequestUrlLogger());
    }

    private HttpDataService() {
    }

    @SuppressWarnings("deprecation")
    public static DefaultHttpClient newHttpClient() {

        BasicHttpParams params = new BasicHttpParams();
        applyTimeouts(params, CONNECT_TIMEOUT, SOCKET_TIMEOUT);
        applyCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);

        CookieHttpClient httpClient = new CookieHttpClient(
                new ThreadSafeClientConnManager(params, createSchemeRegistry(true)),
                params);
        httpClient.addRequestInterceptor(new RequestUrlLogger());
        return httpClient;
    }

    public static HttpUriRequest addDefaultHeaders(HttpUriRequest request) {
        if (request != null) {
            if (!request.containsHeader(USER_AGENT_HEADER)) {
                request.addHeader(USER_AGENT_HEADER, DEFAULT_USER_AGENT);
            }
            if (!request.containsHeader(ACCEPT_ENCODING_HEADER)) {
                request.addHeader(ACCEPT_ENCODING_HEADER, DEFAULT_ACCEPT_ENCODING);
            }
        }
        return request;
    }

    public static void init(Context context) {
        if (initialized) {
            AppLogger.debug(LOG_TAG, "Service has already been initialized.");
            return;
        }

        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        cookieStore.setListener(pendingCookieListener);
        pendingCookieListener = null;

        if (httpClient.isCookieStoreSet()) {
            cookieStore.addCookies(httpClient.getCookieStore().getCookies());
        }
        httpClient.setCookieStore(cookieStore);

        initialized = true;
    }

    @Deprecated
    public static String readCacheOnly(String url) {
        RequestTask task = RequestTask.create(url);
        task.cacheMode = RequestTask.CacheMode.READ_CACHE_ONLY;

        String content = null;
        try {
            content = getText(task);
        } catch (RequestException e) {
        } catch (ApiNetworkException e) {
        }

        return content;
    }

    public static void addCookie(Cookie cookie) {
        httpClient.getCookieStore().addCookie(cookie);
    }

    public static void addCookie(String domain, String name, String value) {
        BasicClientCookie cookie = new BasicClientCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath("/");
        addCookie(cookie);
    }

    public static void addCookies(Collection<Cookie> cookies) {
        CookieStore cookieStore = httpClient.getCookieStore();
        if (initialized) {
            ((PersistentCookieStore) cookieStore).addCookies(cookies);
        } else {
            for (Cookie cookie : cookies) {
                cookieStore.addCookie(cookie);
            }
        }
    }

    public static String getText(String url)
            throws RequestException, ApiNetworkException {
        return getText(RequestTask.create(url));
    }

    public static String getText(String url, boolean useApiCache)
            throws RequestException, ApiNetworkException {
        return getText(RequestTask.create(url, useApiCache));
    }

    public static String getText(String url, List<NameValuePair> params)
            throws RequestException, ApiNetworkException {
        return getText(RequestTask.create(url, params));
    }

    @Deprecated
    public static String getText(String url, List<NameValuePair> params, boolean useApiCache)
            throws RequestException, ApiNetworkException {
        return getText(RequestTask.create(url, params, useApiCache
                ? RequestTask.CacheMode.READ_CACHE_ON_ERROR : RequestTask.CacheMode.READ_NETWORK_ONLY));
    }

    public static String getText(String url, List<NameValuePair> params, RequestTask.CacheMode cacheMode)
            throws RequestException, ApiNetworkException {
        return getText(RequestTask.create(url, params, cacheMode));
    }

    public static String getText(RequestTask task)
            throws RequestException, ApiNetworkException {
        try {
            return executeRequest(task).content;
        } finally {
            if (task != null) {
                task.release();
            }
        }
    }


    /**
     * 返回ResponseResult,可以看到响应头
     *
     * @see {@link ResponseResult}
     */
    public static ResponseResult execute(RequestTask task)
            throws RequestException, ApiNetworkException {
        try {
            return executeRequest(task);
        } finally {
            if (task != null) {
                task.release();
            }
        }
    }

    @Deprecated
    public static void clearCookies() {
        clearCookies(true);
    }

    public static void clearCookies(boolean notify) {
        CookieStore cookieStore = httpClient.getCookieStore();
        if (initialized) {
            ((PersistentCookieStore) cookieStore).clearCookies(notify);
        } else {
            cookieStore.clear();
        }
    }

    public static List<Cookie> getCookies(String domain) {
        CookieStore cookieStore = httpClient.getCookieStore();
        List<Cookie> cookies;
        if (domain == null || (domain = domain.trim()).length() == 0) {
            cookies = cookieStore.getCookies();
        } else if (initialized) {
            cookies = ((PersistentCookieStore) cookieStore).getCookies(domain);
            if (cookies == null) {
                cookies = new ArrayList<Cookie>();
            }
        } else {
            cookies = new ArrayList<Cookie>();
            for (Cookie cookie : cookieStore.getCookies()) {
                if (domain.equalsIgnoreCase(cookie.getDomain())) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }

    @Deprecated
    public static List<Cookie> getCookiesLegacy(String domain) {
        return getCookies(domain);
    }

    public static HttpClient getClient() {
        return httpClient;
    }

    public static void setDiskCache(CacheStorage cacheStorage) {
        diskCache = cacheStorage;
    }

    public static void setCookieListener(CookieListener listener) {
        if (initialized) {
            PersistentCookieStore store = (PersistentCookieStore) httpClient
                    .getCookieStore();
            store.setListener(listener);
        } else {
            pendingCookieListener = listener;
        }
    }

    public static void setDefaultCacheMode(RequestTask.CacheMode cacheMode) {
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

    public static void setDefaultListener(RequestListener listener) {
        defaultListener = listener;
    }

    public static void setDefaultHeaders(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            defaultHeaders = null;
        } else {
            Header[] headers = new Header[map.size()];
            int i = 0;
            for (Map.Entry<String, String> item : map.entrySet()) {
                String name = item.getKey();
                String val = item.getValue();
                headers[i] = new BasicHeader(name, val);
                i += 1;
            }
            defaultHeaders = headers;
        }
    }

    public static void setTimeouts(int connectTimeout, int socketTimeout) {
        applyTimeouts(httpClient.getParams(), connectTimeout, socketTimeout);
    }

    public static void applyTimeouts(HttpParams params, int connectTimeout, int socketTimeout) {
        HttpConnectionParams.setSoTimeout(params, socketTimeout);
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
    }

    public static void setProxy(String host, int port) {
        setProxy(new HttpHost(host, port));
    }

    public static void setProxy(HttpHost proxy) {
        applyProxy(httpClient.getParams(), proxy);
    }

    public static void applyProxy(HttpParams params, HttpHost proxy) {
        if (params != null) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }

    public static void setCookiePolicy(String policy) {
        applyCookiePolicy(httpClient.getParams(), policy);
    }

    public static void applyCookiePolicy(HttpParams params, String policy) {
        HttpClientParams.setCookiePolicy(params, policy);
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);
    }

    public static SchemeRegistry createSchemeRegistry(boolean allowOnlyTrust) {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry
                .register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                createSocketFactory(allowOnlyTrust), 443));
        return schemeRegistry;
    }

    public static SSLSocketFactory createSocketFactory(boolean allowOnlyTrust) {
        SSLSocketFactory factory;
        if (!allowOnlyTrust) {
            factory = SSLSocketFactory.getSocketFactory();
        } else {
            try {
                KeyStore chainStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                chainStore.load(null, null);

                factory = new TrustAllSocketFactory(chainStore);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Failed to create trust all factory.", e);
                factory = SSLSocketFactory.getSocketFactory();
            }
        }
        return factory;
    }

    public static CacheStorage createDiskCache(Context context) {
        return createDiskCache(context, null, -1);
    }

    public static CacheStorage createDiskCache(Context context,
                                               String subDirectory) {
        return createDiskCache(context, subDirectory, -1);
    }

    public static CacheStorage createDiskCache(Context context, int maxSize) {
        return createDiskCache(context, null, maxSize);
    }

    public static CacheStorage createDiskCache(Context context,
                                               String subDirectory, int maxSize) {
        File cacheDir = FileUtils.getDiskCacheDir(context,
                subDirectory != null ? subDirectory : DATA_CACHE_DIR);
        return maxSize > 0 ? new LimitedDiskCache(cacheDir, maxSize)
                : new UnlimitedDiskCache(cacheDir);
    }

    public static boolean isGzipEncoded(Header encoding) {
        if (encoding != null) {
            HeaderElement[] elements = encoding.getElements();
            if (elements != null) {
                for (int i = 0; i < elements.length; ++i) {
                    HeaderElement element = elements[i];
                    if (element == null) {
                        continue;
                    }
                    if (GZIP_ENCODING.equalsIgnoreCase(element.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static String getContentCharset(HttpEntity entity) {
        String charset = null;
        try {
            charset = EntityUtils.getContentCharSet(entity);
        } catch (ParseException e) {
        }
        return charset;
    }

    @Deprecated
    public static String[] splitCharset(String text) {
        String charset = DEFAULT_CHARSET;
        String content = null;
        if (text != null) {
            content = text.trim();
            if (content.length() >= 2 && content.charAt(0) == '[') {
                int endIndex = content.indexOf(']', 1);
                if (endIndex != -1) {
                    if (endIndex > 1) {
                        charset = content.substring(1, endIndex);
                    }
                    content = content.substring(endIndex + 1);
                }
            }
        }
        return new String[]{content, charset};
    }

    @Deprecated
    public static boolean hasUtf8Bom(String text) {
        return text != null
                && text.length() >= 3
                && text.charAt(0) == '\357'
                && text.charAt(1) == '\273'
                && text.charAt(2) == '\277';
    }


    private static ResponseResult executeRequest(RequestTask task)
            throws RequestException, ApiNetworkException {
        if (task == null) {
            throw new RequestException("Task has not been specificed.");
        }
        applyDefaults(task);

        RequestTask.HttpMethod httpMethod = task.method;
        String uri = task.url;
        List<NameValuePair> params = task.params;
        if (params != null) {
            AppLogger.logRequest(uri, params, httpMethod);
        } else {
            AppLogger.logRequest(uri, httpMethod);
        }

        RequestListener listener = task.listener;
        if (listener != null) {
            listener.onStart(task);
        }

        ResponseResult result;
        try {
            result = fetchResult(task);
        } catch (ApiNetworkException e) {
            if (listener != null) {
                listener.onNetworkError(task);
            }
            throw e;
        } catch (RequestException e) {
            if (listener != null) {
                listener.onRequestError(task);
            }
            throw e;
        }

        if (task.source.notify && listener != null) {
            listener.onComplete(task);
        }

        if (result == null) {
            AppLogger.logResult(task.url, task.source.label, "empty content");
        } else {
            AppLogger.logResult(task.url, task.source.label, result.content);
            if (listener != null) {
                listener.onSuccess(task, result.content);
            }
            result.fromCache = task.source != RequestTask.Source.NETWORK;
        }
        return result;
    }

    private static ResponseResult fetchResult(RequestTask task)
            throws RequestException, ApiNetworkException {
        prepareRequest(task);

        ResponseResult result = new ResponseResult();

        //get cache content without sending request
        if (task.cacheMode.readCache
                && task.cacheFile != null
                && task.cacheFile.exists()) {
            acquireLock(task);
            task.lock.lock();
            try {
                result.content = readCacheFile(task);
                if (!TextUtils.isEmpty(result.content)) {
                    task.source = RequestTask.Source.CACHE;
                    return result;
                }
            } finally {
                task.lock.unlock();
            }
        }
        //Cache is invalid or allow network
        if (!task.cacheMode.allowNetwork) {
            throw new RequestException("Failed to read cache file.");
        }

        HttpResponse response;
        try {
            response = sendRequest(task);
        } catch (RequestException e) {
            result.content = handleFailure(task, e, -1);
            return result;
        }

        StatusLine status = response.getStatusLine();
        if (status != null) {
            result.statusCode = status.getStatusCode();
        }
        if (response.getLastHeader(LAST_MODIFIED_HEADER) != null) {
            String lastModifiedDate = response.getLastHeader(
                    LAST_MODIFIED_HEADER).getValue();
            if (!TextUtils.isEmpty(lastModifiedDate)) {
                result.lastModified = lastModifiedDate;
            }
        }


        boolean cache = task.cacheMode.saveCache && task.cacheFile != null;
        if (cache) {
            File dir = task.cacheFile.getParentFile();
            if (!dir.exists()) {
                if (dir.mkdirs() || dir.exists()) {
                    FileUtils.cleanDir(dir);
                } else {
                    cache = false;
                }
            }
        }
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            if (cache) {
                task.cacheEntry = createCacheEntry(response);
                task.cacheEntry.contentLength = 16;
                acquireLock(task);
                task.lock.lock();
                try {
                    writeCache(task, null);
                } catch (RequestException e) {
                } finally {
                    task.lock.unlock();
                }
            }
            task.source = RequestTask.Source.NETWORK;
        } else {

            Header contentEncoding = entity.getContentEncoding();
            String charset;
            if (isGzipEncoded(contentEncoding)) {
                entity = new GzipResponseEntity(entity);
                charset = getContentCharset(entity);
            } else {
                charset = getContentCharset(entity);
                if (charset == null && contentEncoding != null) {
                    charset = contentEncoding.getValue();
                }
            }
            if (charset == null) {
                charset = task.defaultCharset;
            }

            long contentLength = entity.getContentLength();

            if (contentLength > Integer.MAX_VALUE) {
                consumeEntity(entity);
                throw new RequestException("Content is too large.");
            }

            if (cache) {
                task.cacheEntry = createCacheEntry(response);
                task.cacheEntry.contentLength = contentLength;
                task.cacheEntry.charset = charset;
                //这里写入数据缓存,只有saveCache时才会调用
                acquireLock(task);
                task.lock.lock();
                try {
                    writeCache(task, entity);
                    task.source = RequestTask.Source.NETWORK;
                    result.content = readCacheFile(task);
                } finally {
                    task.lock.unlock();
                }
            } else {
                try {
                    task.source = RequestTask.Source.NETWORK;
                    result.content = readStream(entity.getContent(),
                            charset, contentLength);
                } catch (IllegalStateException ex) {
                    throw new RequestException(ex);
                } catch (IOException ex) {
                    throw new RequestException(ex);
                }
            }
        }
        return result;
    }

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

    private static void prepareRequest(RequestTask task)
            throws RequestException {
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
            task.queryParams = task.params;
        } else {
            task.requestUri = normalizeUri(task.uri);
            task.queryParams = buildParams(task);
        }

        if ((task.diskCache = diskCache) != null) {
            task.cacheKey = task.keyGenerator.generate(task);
            task.cacheFile = task.diskCache.getFile(task.cacheKey);
        }
    }

    private static void acquireLock(RequestTask task) {
        if (task.lock == null) {
            task.lock = REQUEST_LOCKS.get(task.cacheKey);
            if (task.lock == null) {
                task.lock = new ReentrantLock();
                REQUEST_LOCKS.put(task.cacheKey, task.lock);
            }
        }
    }


    @SuppressWarnings("unused")
    private static void readCacheEntry(RequestTask task) {
        if (task.cacheFile.exists()) {
            BufferedInputStream istream = null;
            try {
                istream = new BufferedInputStream(new FileInputStream(
                        task.cacheFile));
                task.cacheEntry = CacheEntry.read(istream);
            } catch (IOException e) {
            } finally {
                IoUtils.closeQuietly(istream);
            }
        }
    }

    private static HttpResponse sendRequest(RequestTask task)
            throws RequestException {
        HttpUriRequest request;

        if (task.method == RequestTask.HttpMethod.DELETE) {
            request = new HttpDelete(task.requestUri);
        } else if (task.method == RequestTask.HttpMethod.POST) {
            HttpPost op = new HttpPost(task.requestUri);
            if (!task.queryParams.isEmpty()) {
                UrlEncodedFormEntity entity;
                try {
                    entity = new UrlEncodedFormEntity(task.queryParams,
                            DEFAULT_CHARSET);
                } catch (UnsupportedEncodingException ex) {
                    throw new RequestException(ex);
                }
                op.setEntity(entity);
            }
            request = op;
        } else {
            request = new HttpGet(task.requestUri);
        }

        if (defaultHeaders != null) {
            request.setHeaders(defaultHeaders);
        }

        if (!request.containsHeader(USER_AGENT_HEADER)) {
            request.addHeader(USER_AGENT_HEADER, DEFAULT_USER_AGENT);
        }
        if (!request.containsHeader(ACCEPT_ENCODING_HEADER)) {
            request.addHeader(ACCEPT_ENCODING_HEADER, DEFAULT_ACCEPT_ENCODING);
        }

        if (task.cacheEntry != null) {
            String etag = task.cacheEntry.etag;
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

    private static String handleFailure(RequestTask task,
                                        RequestException exception, int statusCode)
            throws RequestException, ApiNetworkException {
        if (task.cacheMode.cacheOnError && task.cacheFile != null
                && task.cacheFile.exists()) {
            task.source = RequestTask.Source.CACHE_ERROR;
            return readCacheLocked(task);
        } else {
            if (exception != null) {
                throw exception;
            } else if (statusCode == 404) {
                throw new ApiNetworkException("HTTP 404 error.");
            } else {
                throw new RequestException("HTTP " + statusCode + " error.");
            }
        }
    }

    private static String readCacheLocked(RequestTask task)
            throws RequestException {
        acquireLock(task);
        task.lock.lock();
        try {
            return readCacheFile(task);
        } finally {
            task.lock.unlock();
        }
    }

    private static String readCacheFile(RequestTask task)
            throws RequestException {
        if (!task.cacheFile.exists()) {
            throw new RequestException("Cannot found cache file.");
        }
        BufferedInputStream istream = null;
        try {
            istream = new BufferedInputStream(new FileInputStream(
                    task.cacheFile));
            if (task.cacheEntry == null) {
                task.cacheEntry = CacheEntry.read(istream);
            } else {
                CacheEntry.skip(istream);
            }
            String charset = task.cacheEntry.charset;
            return readStream(istream,
                    charset != null ? charset : task.defaultCharset,
                    task.cacheEntry.contentLength);
        } catch (IOException ex) {
            throw new RequestException(ex);
        } catch (SecurityException ex) {
            throw new RequestException(ex);
        } finally {
            IoUtils.closeQuietly(istream);
        }
    }

    private static void writeCache(RequestTask task, HttpEntity entity)
            throws RequestException {
        InputStream istream = null;

        deleteFile(task.cacheFile);
        try {
            if (entity != null) {
                istream = entity.getContent();
            }
        } catch (IllegalStateException ex) {
            throw new RequestException(ex);
        } catch (IOException ex) {
            throw new RequestException(ex);
        }

        BufferedOutputStream ostream = null;
        boolean written = false;
        try {
            ostream = new BufferedOutputStream(new FileOutputStream(
                    task.cacheFile));

            task.cacheEntry.write(ostream);
            if (istream != null) {
                IoUtils.copy(istream, ostream);
            }
            written = true;
        } catch (IOException ex) {
            throw new RequestException(ex);
        } finally {
            IoUtils.closeQuietly(ostream);

            // a partly written cache file is removed
            if (!written) {
                deleteFile(task.cacheFile);
            }

            IoUtils.closeQuietly(istream);
        }

        task.diskCache.put(task.cacheKey, task.cacheFile);
    }

    private static String readStream(InputStream istream, String charset,
                                     long contentLength) throws IOException {
        String content = null;
        if (istream != null) {
            int contentLengthAsInt;
            if (contentLength <= 0) {
                contentLengthAsInt = 4096;
            } else {
                contentLengthAsInt = (int) contentLength;
            }
            String charsetName = charset != null ? charset : "ISO-8859-1";
            CharsetReader reader = null;
            try {
                reader = new CharsetReader(istream, charsetName);
                CharArrayBuffer buffer = new CharArrayBuffer(
                        contentLengthAsInt);
                char[] tmp = new char[1024];
                int readCount;
                //开始进行缓冲读
                while ((readCount = reader.read(tmp)) != -1) {
                    buffer.append(tmp, 0, readCount);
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


    private static void consumeEntity(HttpEntity entity) {
        if (entity != null) {
            try {
                IoUtils.closeQuietly(entity.getContent());
            } catch (IllegalStateException ex) {
                // ignore it
            } catch (IOException ex) {
                // ignore it
            }
        }
    }

    private static void deleteFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (SecurityException ex) {
            // ignore it
        }
    }

    private static CacheEntry createCacheEntry(HttpResponse response) {
        CacheEntry entry = new CacheEntry();
        Header header = response.getLastHeader(LAST_MODIFIED_HEADER);
        if (header != null) {
            entry.lastModified = header.getValue();
        }
        header = response.getLastHeader(ETAG_HEADER);
        if (header != null) {
            entry.etag = header.getValue();
        }
        return entry;
    }

    private static List<NameValuePair> buildParams(RequestTask task) {
        List<NameValuePair> queryParams = EMPTY_QUERY_PARAMS;
        if (task.params != null) {
            queryParams = new ArrayList<NameValuePair>();
            queryParams.addAll(task.params);
        }

        String query = task.uri.getRawQuery();
        if (!TextUtils.isEmpty(query)) {
            StringTokenizer tokenizer = new StringTokenizer(query, "&");
            while (tokenizer.hasMoreTokens()) {
                StringTokenizer paramsTokenizer = new StringTokenizer(
                        tokenizer.nextToken(), "=");
                int count = paramsTokenizer.countTokens();
                if (count <= 0 || count > 2) {
                    continue;
                }
                String key = paramsTokenizer.nextToken();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                key = URLDecoder.decode(key);
                String val = null;
                if (count == 2) {
                    val = paramsTokenizer.nextToken();
                    if (!TextUtils.isEmpty(key)) {
                        val = URLDecoder.decode(val);
                    }
                }
                if (queryParams == EMPTY_QUERY_PARAMS) {
                    queryParams = new ArrayList<NameValuePair>();
                }
                queryParams.add(new BasicNameValuePair(key, val));
            }
        }

        return queryParams;
    }

    private static URI normalizeUri(URI uri) throws IllegalArgumentException {
        StringBuilder sb = new StringBuilder(32);
        String schem = uri.getScheme();
        if (schem != null) {
            sb.append(schem);
            sb.append(':');
        }
        if (uri.isOpaque()) {
            sb.append(uri.getRawSchemeSpecificPart());
        } else {
            String authority = uri.getRawAuthority();
            if (authority != null) {
                sb.append("//");
                sb.append(authority);
            }
            String path = uri.getRawPath();
            if (path != null) {
                sb.append(path);
            }
        }
        String fragment = uri.getRawFragment();
        if (fragment != null) {
            sb.append('#');
            sb.append(fragment);
        }
        return URI.create(sb.toString());
    }


    private static final class CookieHttpClient extends DefaultHttpClient {

        private volatile boolean cookieStoreSet;

        public CookieHttpClient(ClientConnectionManager conman, HttpParams params) {
            super(conman, params);
        }

        @Override
        protected CookieStore createCookieStore() {
            CookieStore cookieStore = super.createCookieStore();
            cookieStoreSet = cookieStore != null;
            return cookieStore;
        }

        boolean isCookieStoreSet() {
            return cookieStoreSet;
        }

    }


    private static final class RequestUrlLogger implements HttpRequestInterceptor {

        @Override
        public void process(HttpRequest request, HttpContext context)
                throws HttpException, IOException {
            if (AppLogger.isEnabled()) {
                String uri = getRequestUri(request);
                if (uri != null) {
                    AppLogger.logHeaders(uri, request.getAllHeaders());
                }
            }
        }

        private static String getRequestUri(HttpRequest request) {
            HttpRequest current = request;
            while (current instanceof RequestWrapper) {
                current = ((RequestWrapper) current).getOriginal();
            }
            return current instanceof HttpUriRequest ? ((HttpUriRequest) current)
                    .getURI().toString() : null;
        }

    }

    public static final class TrustAllSocketFactory extends
            SSLSocketFactory {

        private SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            try {
                getHostnameVerifier().verify(host, sslSocket);
            } catch (IOException e) {
                IoUtils.closeQuietly(sslSocket);
                throw e;
            }
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

    }

    public static class GzipResponseEntity extends HttpEntityWrapper {

        public GzipResponseEntity(HttpEntity wrapped) {
            super(wrapped);
        }

        @Override
        public InputStream getContent() throws IOException {
            return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength() {
            return -1;
        }

    }


}
