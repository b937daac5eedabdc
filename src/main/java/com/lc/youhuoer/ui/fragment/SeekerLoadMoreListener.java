/*
 * Pages the nearby-seeker list. Load more advances the fragment's paging and then requests a page.
 * Retry requests the current page again without advancing.
 */
package com.lc.youhuoer.ui.fragment;

import com.lc.youhuoer.view.RefreshListView;

/**
 * 附近求职者的下一页.
 */
class SeekerLoadMoreListener implements RefreshListView.OnLoadMoreListener {
	final SeekerPageFragment fragment;

	SeekerLoadMoreListener(SeekerPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.paging.next();
		fragment.requestPage();
	}

	@Override
	public void onRetry() {
		fragment.requestPage();
	}
}
