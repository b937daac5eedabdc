/*
 * Pull-to-refresh for the seeker profile, watching that fragment's scroll view.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 下拉刷新求职者的资料.
 */
class SeekerPtrHandler extends ScrollTopPtrHandler {

	SeekerPtrHandler(MeSeekerFragment fragment) {
		super(fragment, fragment.scrollView);
	}
}
