/*
 * Pull-to-refresh handler for scrolling profile pages. The pull is allowed only for a logged-in
 * user whose scroll view is at its very top, so it does not compete with normal scrolling.
 * Starting a refresh runs the fragment's task 0.
 */
package com.lc.youhuoer.ui.fragment;

import android.view.View;
import android.widget.ScrollView;

import com.lc.youhuoer.view.ptr.PtrFrameLayout;
import com.lc.youhuoer.view.ptr.PtrHandler;

/**
 * 下拉刷新页面的资料 (任务 0): 已登录且页面滚动在顶部时可以刷新.
 */
class ScrollTopPtrHandler implements PtrHandler {
	final YouhuoerFragment fragment;
	final ScrollView scrollView;

	ScrollTopPtrHandler(YouhuoerFragment fragment, ScrollView scrollView) {
		this.fragment = fragment;
		this.scrollView = scrollView;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return YouhuoerFragment.isLoggedIn() && scrollView.getScrollY() == 0;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		fragment.startTask(0);
	}
}
