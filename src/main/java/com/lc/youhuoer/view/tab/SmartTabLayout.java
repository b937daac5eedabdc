/*
 * Horizontal scroll view with one tab per ViewPager page: setViewPager builds the tabs from the
 * adapter's count and titles, a tab click sets the pager's current item, and the page-selected
 * callback marks exactly one tab selected. The pager needs its adapter before setViewPager is
 * called.
 */
package com.lc.youhuoer.view.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.youhuoer.R;

/**
 * ViewPager 的页签: 每页一个页签 (页面标题), 点击页签翻到那一页, 当前页的页签选中.
 */
public class SmartTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabStrip;
	private ViewPager viewPager;

	public SmartTabLayout(Context context) {
		this(context, null);
	}

	public SmartTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabStrip = new LinearLayout(context);
		// The strip is the scroll view's only child; tabs are added to the strip, not to this
		// view.
		addView(tabStrip);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// setOnPageChangeListener replaces any listener already set on the pager.
		viewPager.setOnPageChangeListener(this);
		// Clearing first means a repeat call, for example after the pages change, does not
		// duplicate tabs.
		tabStrip.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			// Each click handler captures its own final copy of the index.
			final int position = i;
			View tab = inflater.inflate(R.layout.view_smart_circle_textview, tabStrip, false);
			((TextView) tab.findViewById(R.id.smartTextView)).setText(viewPager.getAdapter().getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SmartTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab);
		}
		// Marks the current page's tab here, because the pager does not call onPageSelected for
		// the page already shown.
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			// A position beyond the tab count leaves every tab unselected.
			tabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
