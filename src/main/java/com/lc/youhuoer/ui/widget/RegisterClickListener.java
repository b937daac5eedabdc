/*
 * Click handler for the login prompt's register button: it forwards the click to the panel's
 * listener, if one is set, then opens the seeker registration page.
 */
package com.lc.youhuoer.ui.widget;

import android.app.Activity;
import android.view.View;

import com.lc.youhuoer.ui.activity.ReplaceActivity;

/**
 * 登录提示的注册按钮 (求职者).
 */
class RegisterClickListener implements View.OnClickListener {
	final RequestAuthPanel panel;

	RegisterClickListener(RequestAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.clickListener != null) {
			panel.clickListener.onClick(v);
		}
		// Like the login button, this needs the panel to hold an Activity context.
		ReplaceActivity.startPage((Activity) panel.getContext(), "RegisterSeekerPage", null);
	}
}
