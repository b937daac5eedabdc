package com.garbera.common.http.exception;

/**
 * Thrown on a network or API level failure.
 */
public class ApiNetworkException extends Exception {

	/**
	 * Carries a message only; unlike RequestException it takes no cause.
	 */
	private static final long serialVersionUID = 1L;

	public ApiNetworkException(String message) {
		super(message);
	}
}
