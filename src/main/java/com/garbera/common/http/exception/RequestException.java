package com.garbera.common.http.exception;

/**
 * Thrown when a request cannot be built, executed or read (bad URI, I/O, charset, cache file).
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}

	/**
	 * With only a cause, Throwable makes the message the cause's toString.
	 */
	public RequestException(Throwable cause) {
		super(cause);
	}

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
