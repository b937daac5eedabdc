package com.lc.youhuoer.ui.fragment;

import com.lc.youhuoer.view.RefreshListView;

/**
 * 街铺页评论的下一页.
 */
class CommentLoadMoreListener implements RefreshListView.OnLoadMoreListener {
	final PosterStreetDetailFragment fragment;

	CommentLoadMoreListener(PosterStreetDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.commentPager.next();
		fragment.startTask(0);
	}

	@Override
	public void onRetry() {
		fragment.startTask(0);
	}
}
