/*
 * Tab base class that turns TabContentFragment's loadData into an onInitContent call with the
 * fragment arguments, and setSelected into onUserVisibilityChanged. Subclasses override these two
 * hooks.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;

/**
 * 首页标签页: 首次加载时建立内容, 标签选中状态变化时得到通知.
 */
public abstract class BadgeTabContentFragment extends TabContentFragment {

	@Override
	protected void loadData(Bundle savedInstanceState) {
		// The parent's loading runs first, then the hook.
		super.loadData(savedInstanceState);
		onInitContent(getArguments());
	}

	/** 内容首次加载, 视图已建立 */
	protected void onInitContent(Bundle arguments) {
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Called on every selection change, including before the view exists, so overrides must
		// check for a view.
		onUserVisibilityChanged(selected);
	}

	/** 标签选中或离开; 视图可能尚未建立 */
	public void onUserVisibilityChanged(boolean visible) {
	}
}
