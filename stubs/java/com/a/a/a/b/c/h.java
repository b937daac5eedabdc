package com.a.a.a.b.c;

/**
 * Stand-in for the OSS client's exception: an upload that failed.
 */
public class h extends Exception {
	private static final long serialVersionUID = 1L;

	public h(String message, Throwable cause) {
		super(message, cause);
	}
}
