/*
 * Placeholder panel that inflates a layout holding a message, a logo and a loading indicator, and
 * switches between a message state and a loading state; either switch also makes the panel
 * visible, and hideView collapses it.
 */
package com.lc.youhuoer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.youhuoer.R;

public class EmptyView extends RelativeLayout {
	
	private TextView messageView;
	private View loadingView;
	
	private View logoView;
	
	public static EmptyView createWithMessage(Context context, String message) {
		return new EmptyView(context, message);
	}
	
	public static EmptyView createWithMessageId(Context context, int messageId) {
		return new EmptyView(context, messageId);
	}

	
	/**
	 * Every other constructor funnels here, so the child views are looked up once, right after the
	 * layout is inflated into this panel.
	 */
	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only the inflated children draw; the panel paints nothing itself.
		setWillNotDraw(true);
		LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
		
		messageView = (TextView) findViewById(R.id.message);
		loadingView = findViewById(R.id.loading);
		logoView = findViewById(R.id.logo);
	}
	
	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	public EmptyView(Context context) {
		this(context, null, -1);
	}

	public EmptyView(Context context, String message) {
		this(context);
		setMessage(message);
	}

	public EmptyView(Context context, int messageId) {
		this(context);
		setMessage(messageId);
	}

	/**
	 * Shows the text and logo and hides the loading indicator; does nothing if the layout had no
	 * message view.
	 */
	public void setMessage(String message) {
		if(messageView != null) {
			setVisibility(VISIBLE);
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
			logoView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}
	
	public void setMessage(int messageId) {
		if(messageView != null) {
			setVisibility(VISIBLE);
			messageView.setText(messageId);
			messageView.setVisibility(View.VISIBLE);
			logoView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reverse of setMessage: only the loading indicator stays visible.
	 */
	public void showLoading() {
		if(loadingView != null) {
			setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so the panel takes no space in its parent.
	 */
	public void hideView() {
		setVisibility(View.GONE);
	}
}
