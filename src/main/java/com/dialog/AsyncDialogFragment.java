package com.dialog;

import com.garbera.common.task.TaskRunner;

/**
 * A dialog that runs background tasks (see {@link TaskRunner}).
 */
public abstract class AsyncDialogFragment extends BaseDialogFragment implements TaskRunner.Host {

	public void startTask(int id, Object... params) {
		TaskRunner.start(this, id, params);
	}

	@Override
	public boolean isTaskHostAlive() {
		return isAdded();
	}
}
