/*
 * Load-more listener bound to the street detail fragment's comment pager; all paging behavior
 * comes from PageLoadMoreListener.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 街铺页评论的下一页.
 */
class CommentLoadMoreListener extends PageLoadMoreListener {

	CommentLoadMoreListener(PosterStreetDetailFragment fragment) {
		super(fragment, fragment.commentPager);
	}
}
