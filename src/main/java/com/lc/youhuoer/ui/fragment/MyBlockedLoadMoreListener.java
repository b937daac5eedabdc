/*
 * Pages the blocked street list through the fragment's pageLoader with load task 0.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 屏蔽的街铺的下一页.
 */
class MyBlockedLoadMoreListener extends PageLoadMoreListener {

	MyBlockedLoadMoreListener(MyBlockedFragment fragment) {
		super(fragment, fragment.pageLoader);
	}
}
