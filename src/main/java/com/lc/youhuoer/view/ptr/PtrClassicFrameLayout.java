/*
 * Gives the pull-to-refresh frame a header and updates it from the base class's hooks: onPull sets
 * the header's visibility and prompt, and onRefreshStateChanged shows the progress view and
 * refreshing text or resets the header. The header fields are only set in onFinishInflate, so the
 * hooks rely on inflation having finished.
 */
package com.lc.youhuoer.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lc.youhuoer.R;

/**
 * Pull to refresh with the classic header (R.layout.cube_ptr_classic_default_header): a title telling the user to
 * pull, to release or that it is refreshing, and a progress bar.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
	private View headerView;
	private TextView titleView;
	private View progressView;

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_default_header, this, false);
		// Index 0 makes the header the first child, where the base class looks for it; the
		// inflated content stays last.
		addView(headerView, 0);
		titleView = (TextView) headerView.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
		progressView = headerView.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
		// Starts with the header hidden until the user pulls.
		onPull(0, false);
	}

	@Override
	protected void onPull(float pulled, boolean releaseToRefresh) {
		// INVISIBLE rather than GONE keeps the header's measured height, which the base class uses
		// as the refresh distance.
		headerView.setVisibility(pulled > 0 ? View.VISIBLE : View.INVISIBLE);
		titleView.setText(releaseToRefresh ? R.string.cube_ptr_release_to_refresh : R.string.cube_ptr_pull_down_to_refresh);
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing) {
		progressView.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		if (refreshing) {
			headerView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.cube_ptr_refreshing);
		} else {
			// The end of a refresh resets the header the same way a released short pull does.
			onPull(0, false);
		}
	}
}
