/*
 * Pages the favourite street list through the fragment's pageLoader with load task 0.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 收藏的街铺的下一页.
 */
class MyFavStreetLoadMoreListener extends PageLoadMoreListener {

	MyFavStreetLoadMoreListener(MyFavStreetFragment fragment) {
		super(fragment, fragment.pageLoader);
	}
}
