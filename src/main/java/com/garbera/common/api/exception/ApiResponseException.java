package com.garbera.common.api.exception;

/**
 * Thrown when a response body is not the expected JSON.
 */
public class ApiResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiResponseException(String message, Throwable cause) {
		super(message, cause);
	}
}
