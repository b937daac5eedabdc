/*
 * Delays a tab's first data load until the tab is selected and the activity is created, or until
 * it is selected while resumed. The dataLoaded guard keeps this to a single load, and overrides
 * must call the base loadData.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;

public abstract class TabContentFragment extends YouhuoerFragment
{
	private boolean dataLoaded;
	
	private boolean loadCompleted;
	
	protected boolean selected;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		if(selected && !dataLoaded)
		{
			loadCompleted = false;
			
			loadData(savedInstanceState);
			
			// Only the base loadData sets this flag, so an override that skips super fails here.
			if(!loadCompleted)
				throw new RuntimeException("super.onLoadData should be call on onLoadData");
		}
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
		
		if(selected && isResumed() && !dataLoaded)
		{
			loadCompleted = false;
			
			// Loads triggered by selection pass no saved state.
			loadData((Bundle)null);
				
			if(!loadCompleted)
				throw new RuntimeException("super.onLoadData should be call on onLoadData");
		}
	}
	
	// Subclasses must call through to this method when overriding it
	protected void loadData(Bundle savedInstanceState)
	{
		if(!dataLoaded)
		{
			dataLoaded = true;
		}
		
		this.loadCompleted = true;
	}
}
