package com.a.a.a.b.c;

/**
 * Stand-in for the OSS token generator: signs the OSS V1 string of a request.
 */
public abstract class s {
	/**
	 * @return the Authorization header value for the request.
	 */
	public abstract String a(String verb, String contentMd5, String contentType, String date, String ossHeaders, String resource);
}
