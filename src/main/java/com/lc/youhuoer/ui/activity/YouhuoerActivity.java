/*
 * Base activity that runs background tasks through TaskRunner with itself as host and shows short
 * toasts. It also forwards activity results and back presses to whichever fragments a subclass
 * names in getContentFragments.
 */
package com.lc.youhuoer.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lc.youhuoer.ui.fragment.YouhuoerFragment;
import com.garbera.common.task.TaskRunner;

import java.util.Collections;
import java.util.List;

/**
 * 界面基类: 后台任务, 提示; 把返回键与页面结果交给内容页面.
 */
public abstract class YouhuoerActivity extends FragmentActivity implements TaskRunner.Host {

	/** 内容页面, 接收返回键与结果 */
	protected List<Fragment> getContentFragments() {
		// The default of no fragments leaves results and back presses to the platform's handling
		// alone.
		return Collections.emptyList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each content fragment gets every result after the activity's own handling, so each
		// fragment must compare requestCode itself.
		for (Fragment fragment : getContentFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The first YouhuoerFragment whose onBackPressed returns true consumes the press.
		// Fragments of other types are skipped, and when none consumes the press the default back
		// handling runs.
		for (Fragment fragment : getContentFragments()) {
			if (fragment instanceof YouhuoerFragment && ((YouhuoerFragment) fragment).onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	public void startTask(int id, Object... params) {
		TaskRunner.start(this, id, params);
	}

	@Override
	public boolean isTaskHostAlive() {
		// The host counts as alive until finish() has been called.
		return !isFinishing();
	}

	public void showToast(int textRes) {
		showToast(getString(textRes));
	}

	public void showToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
