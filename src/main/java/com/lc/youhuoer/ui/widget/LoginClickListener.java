/*
 * Click handler for a login prompt's main button: it first forwards the click to the panel's own
 * listener, if one is set, then opens the publisher or seeker login page through ReplaceActivity.
 */
package com.lc.youhuoer.ui.widget;

import android.app.Activity;
import android.view.View;

import com.lc.youhuoer.ui.activity.ReplaceActivity;

/**
 * 登录提示的主按钮: 求职者去登录, 发布人去发布人登录 (未注册的手机号从那里去注册).
 */
class LoginClickListener implements View.OnClickListener {
	final RequestAuthPanel panel;
	final boolean isPublisher;

	LoginClickListener(RequestAuthPanel panel, boolean isPublisher) {
		this.panel = panel;
		this.isPublisher = isPublisher;
	}

	@Override
	public void onClick(View v) {
		if (panel.clickListener != null) {
			panel.clickListener.onClick(v);
		}
		// The panel must have been created with an Activity context; any other context fails this
		// cast with ClassCastException.
		Activity activity = (Activity) panel.getContext();
		if (isPublisher) {
			ReplaceActivity.startPage(activity, "LoginPublisherPage", null);
		} else {
			ReplaceActivity.startPage(activity, "LoginSeekerPage", null);
		}
	}
}
