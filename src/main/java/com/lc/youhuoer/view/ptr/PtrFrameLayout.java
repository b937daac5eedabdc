/*
 * Tracks one downward drag at a time: interception claims the gesture once it passes the touch
 * slop and the handler allows it. onTouchEvent then moves the content by half the pull and, on
 * release, either starts a refresh or snaps back. While refreshing, touches pass through until
 * refreshComplete resets the state.
 */
package com.lc.youhuoer.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh: pulling the content down past the header's height starts a refresh, which ends with
 * {@link #refreshComplete()}. The header is the first child, the content the last.
 */
public class PtrFrameLayout extends FrameLayout {
	private PtrHandler handler;
	private final int touchSlop;
	private float downY;
	/**
	 * Set by interception and cleared on up or cancel; onTouchEvent handles the pull only while it
	 * is true.
	 */
	private boolean dragging;
	private boolean refreshing;

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPtrHandler(PtrHandler handler) {
		this.handler = handler;
	}

	protected View getHeaderView() {
		// With only one child there is no header, and that child is the content.
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	protected View getContentView() {
		return getChildAt(getChildCount() - 1);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** The pulled distance at which a release refreshes. */
	protected int getRefreshDistance() {
		View header = getHeaderView();
		// Falls back to four touch slops when there is no header or it has no height yet; a 16 px
		// slop gives 64 px.
		return header != null && header.getHeight() > 0 ? header.getHeight() : touchSlop * 4;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// No pull can start while a refresh runs or when no handler is set.
		if (!isEnabled() || refreshing || handler == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop
				&& handler.checkCanDoRefresh(this, getContentView(), getHeaderView())) {
			// The handler is asked on each move past the slop until it agrees; after that, later
			// events go to onTouchEvent.
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		// Dragging back above the start point is clamped to 0, so the distance is never negative.
		float pulled = Math.max(0, event.getY() - downY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			onPull(pulled, pulled >= getRefreshDistance());
			// The content moves half the finger distance: a 200 px pull shifts it by 100 px.
			getContentView().setTranslationY(pulled / 2);
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			// A 150 px pull against a 120 px header starts a refresh and leaves the content
			// resting at 60 px, half the header's height.
			if (pulled >= getRefreshDistance()) {
				// refreshing is set before the handler is called, so touches are already ignored
				// while loading runs.
				refreshing = true;
				onRefreshStateChanged(true);
				getContentView().setTranslationY(getRefreshDistance() / 2f);
				handler.onRefreshBegin(this);
			} else {
				getContentView().setTranslationY(0);
				onPull(0, false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			getContentView().setTranslationY(0);
			onPull(0, false);
			break;
		}
		return true;
	}

	/** The refresh ended. */
	public void refreshComplete() {
		// Resets the state even when no refresh was running.
		refreshing = false;
		getContentView().setTranslationY(0);
		onRefreshStateChanged(false);
	}

	/** The pull changed; {@code releaseToRefresh} when far enough. */
	protected void onPull(float pulled, boolean releaseToRefresh) {
	}

	/**
	 * Called with true when a release starts a refresh, and with false from refreshComplete.
	 */
	protected void onRefreshStateChanged(boolean refreshing) {
	}
}
