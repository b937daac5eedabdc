package com.garbera.common.task.model;

/**
 * Why a background task ended without a result.
 */
public enum TaskResult {
	/** The task found no data (its worker returned null). */
	DATA_NOT_FOUND,
	/** The request could not be built, sent or read. */
	REQUEST_ERROR,
	/** The network or the API failed. */
	NETWORK_ERROR,
	/** The response was not the expected data. */
	RESPONSE_ERROR,
	/** Any other exception. */
	UNKNOWN_ERROR
}
