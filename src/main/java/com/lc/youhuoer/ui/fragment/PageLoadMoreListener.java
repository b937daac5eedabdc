/*
 * Load-more listener shared by the paged lists. Reaching the end advances the pager and then
 * starts the fragment's load task. A retry starts the same task without advancing, so the page
 * that failed is requested again. The task id defaults to 0 when none is given.
 */
package com.lc.youhuoer.ui.fragment;

import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.view.RefreshListView;

/**
 * 列表到底时以加载任务 (默认为 0) 加载下一页, 失败后重试当前页.
 */
class PageLoadMoreListener implements RefreshListView.OnLoadMoreListener {
	final YouhuoerFragment fragment;
	final CachePolicy pager;
	final int taskId;

	PageLoadMoreListener(YouhuoerFragment fragment, CachePolicy pager) {
		this(fragment, pager, 0);
	}

	PageLoadMoreListener(YouhuoerFragment fragment, CachePolicy pager, int taskId) {
		this.fragment = fragment;
		this.pager = pager;
		this.taskId = taskId;
	}

	@Override
	public void onLoadMore() {
		pager.next();
		fragment.startTask(taskId);
	}

	@Override
	public void onRetry() {
		fragment.startTask(taskId);
	}
}
