/*
 * Pull-to-refresh for the publisher profile, watching that fragment's scroll view.
 */
package com.lc.youhuoer.ui.fragment;

/**
 * 下拉刷新发布人的资料.
 */
class PublisherPtrHandler extends ScrollTopPtrHandler {

	PublisherPtrHandler(MePublisherFragment fragment) {
		super(fragment, fragment.scrollView);
	}
}
