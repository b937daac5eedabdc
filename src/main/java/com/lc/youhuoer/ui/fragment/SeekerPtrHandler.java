package com.lc.youhuoer.ui.fragment;

import android.view.View;

import com.lc.youhuoer.view.ptr.PtrFrameLayout;
import com.lc.youhuoer.view.ptr.PtrHandler;

/**
 * 下拉刷新求职者的资料: 已登录且页面在顶部时可以刷新.
 */
class SeekerPtrHandler implements PtrHandler {
	final MeSeekerFragment fragment;

	SeekerPtrHandler(MeSeekerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return YouhuoerFragment.isLoggedIn() && fragment.scrollView.getScrollY() == 0;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		fragment.startTask(0);
	}
}
