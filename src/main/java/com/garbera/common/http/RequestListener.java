package com.garbera.common.http;

/**
 * Listens to the stages of a {@link RequestTask}.
 */
public interface RequestListener {
	/**
	 * Each callback gets the task, so one listener can serve many tasks.
	 */
	void onStart(RequestTask task);

	void onApiNetworkError(RequestTask task);

	void onRequestError(RequestTask task);

	void onNetworkLoaded(RequestTask task);

	void onFinish(RequestTask task, String content);
}
