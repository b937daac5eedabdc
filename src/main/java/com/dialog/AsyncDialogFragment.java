package com.dialog;

import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.TaskRunner;
import com.garbera.common.task.model.TaskResult;

/**
 * A dialog that runs background tasks (see {@link TaskRunner}).
 */
public abstract class AsyncDialogFragment extends BaseDialogFragment implements TaskRunner.Host {

	public void startTask(int id, Object... params) {
		TaskRunner.start(this, id, params);
	}

	@Override
	public boolean onTaskStart(int id, boolean fromCache, Object[] params) {
		return true;
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		return null;
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
	}

	@Override
	public boolean isTaskHostAlive() {
		return isAdded();
	}
}
