/*
 * Handles pull-to-refresh by resetting the fragment's paging, clearing its pending-load flag, then
 * requesting a page again.
 */
package com.lc.youhuoer.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class SeekerRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
	final SeekerPageFragment fragment;
	
	SeekerRefreshListener(SeekerPageFragment ref)
	{
		fragment = ref;
	}
	
	@Override
	public void onRefresh() 
	{
		fragment.paging.reset();
		
		fragment.pendingLoad = false; 
		
		fragment.requestPage();
	}

}
