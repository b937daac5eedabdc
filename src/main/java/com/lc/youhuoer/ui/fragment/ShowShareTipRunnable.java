/*
 * Shows a white popup tip below the poster photo about choosing a share title, at most once while
 * the fragment's shareTipShown flag stays false.
 */
package com.lc.youhuoer.ui.fragment;

import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lc.youhuoer.R;

/**
 * 发布人第一次打开微海报时, 在图片下提示可以选一个分享标题.
 */
class ShowShareTipRunnable implements Runnable {
	final MyMicroPosterFragment fragment;

	ShowShareTipRunnable(MyMicroPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// The runnable may run after the fragment has left its activity; in that case, or once the
		// tip was shown, it does nothing.
		if (!fragment.isAdded() || fragment.shareTipShown) {
			return;
		}
		TextView tip = new TextView(fragment.getActivity());
		tip.setText(fragment.getString(R.string.tip_job_share_title_sel));
		tip.setBackgroundResource(R.color.white);
		new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).showAsDropDown(fragment.photoView);
		// Set only after the popup is shown, so a run that returned early does not use up the tip.
		fragment.shareTipShown = true;
	}
}
