package com.garbera.common.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a host's worker on a background thread and delivers its result on the main thread: a null result is a
 * failure with {@link TaskResult#DATA_NOT_FOUND}, an exception a failure with the matching result; the returned
 * array reaches the success callback unchanged. Callbacks are skipped once the host is gone.
 */
public final class TaskRunner {

	/** What a screen (fragment, activity, dialog) implements to run tasks; it overrides the steps it needs. */
	public interface Host {
		/** Main thread, before the worker; false cancels the task. */
		default boolean onTaskStart(int id, boolean fromCache, Object[] params) {
			return true;
		}

		/** Background thread. */
		default Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
			return null;
		}

		default void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		}

		default void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		}

		/** Whether the callbacks may still touch the host's views. */
		boolean isTaskHostAlive();
	}

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private TaskRunner() {
	}

	public static void start(final Host host, final int id, final Object[] params) {
		if (!host.onTaskStart(id, false, params)) {
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object[] result = null;
				TaskResult failure;
				try {
					result = host.requestData(id, params);
					failure = result == null ? TaskResult.DATA_NOT_FOUND : null;
				} catch (RequestException e) {
					failure = TaskResult.REQUEST_ERROR;
				} catch (ApiNetworkException e) {
					failure = TaskResult.NETWORK_ERROR;
				} catch (ApiResponseException e) {
					failure = TaskResult.RESPONSE_ERROR;
				} catch (RuntimeException e) {
					Log.e("TaskRunner", "task " + id + " failed", e);
					failure = TaskResult.UNKNOWN_ERROR;
				}
				final Object[] data = result;
				final TaskResult error = failure;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (!host.isTaskHostAlive()) {
							return;
						}
						if (error != null) {
							host.onRequestFailed(id, error, false, params);
						} else {
							host.onTaskSuccess(id, data, false, params);
						}
					}
				});
			}
		});
	}
}
