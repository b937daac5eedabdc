package com.garbera.common.http;

/**
 * Result of an executed {@link RequestTask}.
 */
public class ResponseResult {
	/** Body text, {@code null} when there is none. */
	public String content;
	/** HTTP status code, 0 when served from the cache. */
	public int statusCode;
	/** Value of the Last-Modified header. */
	public String lastModified;
	/** Whether the content came from the cache. */
	public boolean fromCache;
	/** A 2xx status, or content served from the cache. */
	public boolean success;
}
