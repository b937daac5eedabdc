package com.lc.youhuoer.ui.fragment;

import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.view.RefreshListView;

/**
 * 列表到底时加载下一页 (任务 0), 失败后重试当前页.
 */
class PageLoadMoreListener implements RefreshListView.OnLoadMoreListener {
	final YouhuoerFragment fragment;
	final CachePolicy pager;

	PageLoadMoreListener(YouhuoerFragment fragment, CachePolicy pager) {
		this.fragment = fragment;
		this.pager = pager;
	}

	@Override
	public void onLoadMore() {
		pager.next();
		fragment.startTask(0);
	}

	@Override
	public void onRetry() {
		fragment.startTask(0);
	}
}
