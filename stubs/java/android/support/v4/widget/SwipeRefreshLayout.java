/*
 * Unlike the library's view, no spinner follows the drag here; the spinner appears only after
 * release.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the support library's SwipeRefreshLayout (support-v4 r7 lacks it): a layout around one scrolling
 * view; pulling down far enough while that view is at its top shows a spinner and tells the listener to refresh.
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final int touchSlop;
	private final float triggerDistance;
	private final ProgressBar spinner;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;
	private boolean dragging;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = 64 * getResources().getDisplayMetrics().density;
		spinner = new ProgressBar(context);
		spinner.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	/** The spinner's colours; the stand-in draws the platform spinner. */
	public void setColorSchemeResources(int... colorResIds) {
	}

	/**
	 * Ignored here; the library's version sets the background colour of the spinner's circle.
	 */
	public void setProgressBackgroundColorSchemeResource(int colorResId) {
	}

	/** Moves the spinner down by the start offset. */
	public void setProgressViewOffset(boolean scale, int start, int end) {
		// Only start is applied; the library also uses end as the resting offset and scale to grow
		// the spinner instead of clipping it.
		spinner.setTranslationY(start);
	}

	private boolean contentAtTop() {
		View content = getChildAt(0);
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isEnabled() || refreshing || !contentAtTop()) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			dragging = false;
			if (event.getY() - downY > triggerDistance && !refreshing) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			}
		}
		return true;
	}
}
