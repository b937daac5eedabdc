/*
 * Tracks a paged list's page number, which also encodes how the first page is fetched. A new
 * instance starts at NETWORK_FIRST.
 */
package com.lc.youhuoer.content.paging;

/**
 * 分页列表的当前页. 页码同时表示缓存方式: 0 先读缓存 (首页), 1 从网络刷新首页, 之后为后续页.
 */
public class CachePolicy {

	public static final int CACHE_FIRST = 0;
	public static final int NETWORK_FIRST = 1;

	private int page = NETWORK_FIRST;

	public static boolean isFirstPage(int page) {
		return page <= NETWORK_FIRST;
	}

	public static boolean isCacheFirst(int page) {
		return page == CACHE_FIRST;
	}

	public static boolean isNetworkFirst(int page) {
		return page == NETWORK_FIRST;
	}

	/** 从网络刷新首页 */
	public void reset() {
		page = NETWORK_FIRST;
	}

	/** 先读缓存的首页 */
	public void useCache() {
		page = CACHE_FIRST;
	}

	/** 下一页 */
	public void next() {
		// Both first-page values step to page 2: 0 gives max(0,1)+1 = 2, 1 gives 2, and 3 gives 4.
		page = Math.max(page, NETWORK_FIRST) + 1;
	}

	public int getCurrentPage() {
		return page;
	}
}
