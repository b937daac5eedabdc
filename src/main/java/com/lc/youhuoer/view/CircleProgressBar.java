package com.lc.youhuoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形的加载进度.
 */
public class CircleProgressBar extends ProgressBar {

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
