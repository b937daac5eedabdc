/*
 * Wraps a ViewPager so that swiping is turned off by default: while scrollable is false it neither
 * handles nor intercepts touches, and pages change only from code. setScrollable(true) gives the
 * normal swipe behaviour back.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UnScrollableViewPager extends ViewPager {
	
	private boolean scrollable = false;
    
    public UnScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
		// Returning false without calling super leaves the touch unconsumed, so it passes on to
		// other views.
		return scrollable ? super.onTouchEvent(ev) : false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable ? super.onInterceptTouchEvent(ev) : false;
    }
    
    public void setScrollable(boolean scroll) {
    	this.scrollable = scroll;
    }
    
}
