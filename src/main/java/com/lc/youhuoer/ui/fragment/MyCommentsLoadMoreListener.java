/*
 * Pages the fragment's comment list through its pageLoader with load task 0.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 我的评论的下一页.
 */
class MyCommentsLoadMoreListener extends PageLoadMoreListener {

	MyCommentsLoadMoreListener(MyCommentsFragment fragment) {
		super(fragment, fragment.pageLoader);
	}
}
