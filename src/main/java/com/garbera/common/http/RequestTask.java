package com.garbera.common.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import com.garbera.common.http.cache.storage.CacheStorage;

/**
 * One request for {@link HttpDataService}: what to send, and how the cache takes part.
 */
public class RequestTask {

	/**
	 * How a request uses the cache.
	 */
	public enum CacheMode {
		/** Network only; nothing is cached. */
		READ_NETWORK_ONLY(false, true, false, false),
		/** Cache only. */
		READ_CACHE_ONLY(true, false, false, false),
		/** Network, cached; the cache answers when the network fails. */
		READ_CACHE_ON_ERROR(false, true, true, true),
		/** Cache first, then the network. */
		READ_CACHE_NETWORK(true, true, true, true),
		/** Network first, keeping the cache. */
		READ_NETWORK(false, true, true, false);

		/**
		 * Only READ_CACHE_ONLY forbids the network, and only READ_NETWORK_ONLY never saves to the
		 * cache.
		 */
		public final boolean readCache;
		public final boolean allowNetwork;
		public final boolean saveCache;
		public final boolean cacheOnError;

		CacheMode(boolean readCache, boolean allowNetwork, boolean saveCache, boolean cacheOnError) {
			this.readCache = readCache;
			this.allowNetwork = allowNetwork;
			this.saveCache = saveCache;
			this.cacheOnError = cacheOnError;
		}
	}

	public enum Method {
		GET, POST, DELETE
	}

	public enum RequestMode {
		/** The URL is sent as it is. */
		AUTO,
		/** The query of the URL is merged into the params. */
		MERGE_QUERY
	}

	/**
	 * Where the content of a request came from.
	 */
	public enum DataSource {
		/**
		 * Only NETWORK counts as fresh from the network. CACHE_ERROR is cached content given in
		 * place of a failed request.
		 */
		CACHE(false, "cache"), NETWORK(true, "network"), CACHE_ERROR(false, "cache on error");

		public final boolean fromNetwork;
		public final String label;

		DataSource(boolean fromNetwork, String label) {
			this.fromNetwork = fromNetwork;
			this.label = label;
		}
	}

	public interface CacheKeyGenerator {
		String generateKey(RequestTask task);
	}

	/**
	 * Key from the URL and the params: an MD5 hex digest.
	 */
	public static final class DefaultKeyGenerator implements CacheKeyGenerator {
		private static final DefaultKeyGenerator INSTANCE = new DefaultKeyGenerator();

		public static DefaultKeyGenerator getInstance() {
			return INSTANCE;
		}

		@Override
		public String generateKey(RequestTask task) {
			// The key text is the URL, then "&name=value" per param in list order. The same params
			// in another order give another key: URL "a" with x=1 hashes "a&x=1".
			final StringBuilder sb = new StringBuilder(task.url);
			if (task.params != null) {
				for (NameValuePair pair : task.params) {
					sb.append('&').append(pair.getName()).append('=').append(pair.getValue());
				}
			}
			try {
				final byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
				final StringBuilder hex = new StringBuilder(digest.length * 2);
				for (byte b : digest) {
					// Masking with 0xff stops negative bytes from sign-extending. 16 digest bytes
					// give a 32-character lowercase key.
					hex.append(String.format("%02x", b & 0xff));
				}
				return hex.toString();
			} catch (NoSuchAlgorithmException e) {
				// Every Java platform must support MD5 and UTF-8, so neither case is expected.
				throw new IllegalStateException(e);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public String url;
	public Method method;
	public List<NameValuePair> params;
	/** Extra headers; null slots are skipped. */
	public Header[] headers;
	public CacheMode cacheMode;
	public CacheKeyGenerator keyGenerator;
	public RequestMode requestMode;
	public RequestListener listener;
	public String defaultCharset = "UTF-8";

	// State of the running request, set by HttpDataService.
	URI uri;
	URI requestUri;
	List<NameValuePair> formParams;
	CacheStorage cacheStorage;
	String cacheKey;
	File cacheFile;
	ReentrantLock lock;
	CacheEntry cacheMeta;
	DataSource source;

	public static RequestTask create(String url) {
		final RequestTask task = new RequestTask();
		task.url = url;
		return task;
	}

	public static RequestTask create(String url, boolean cache) {
		// true picks READ_CACHE_ON_ERROR; false leaves cacheMode null.
		return create(url, null, cache ? CacheMode.READ_CACHE_ON_ERROR : null);
	}

	public static RequestTask create(String url, List<NameValuePair> params) {
		return create(url, params, null);
	}

	public static RequestTask create(String url, List<NameValuePair> params, CacheMode cacheMode) {
		final RequestTask task = create(url);
		task.params = params;
		task.cacheMode = cacheMode;
		return task;
	}

	/**
	 * Clears the state of the finished request.
	 */
	public void release() {
		// source is kept, so where the content came from stays readable after release.
		uri = null;
		requestUri = null;
		formParams = null;
		cacheStorage = null;
		cacheKey = null;
		cacheFile = null;
		lock = null;
		cacheMeta = null;
	}
}
