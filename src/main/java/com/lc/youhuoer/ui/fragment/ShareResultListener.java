/*
 * Shows a send-success toast when ShareHelper reports a finished share. The media argument is
 * ignored, so every platform gets the same message.
 */
package com.lc.youhuoer.ui.fragment;

import com.lc.youhuoer.R;
import com.lc.youhuoer.ui.component.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 微海报已交给分享的应用.
 */
class ShareResultListener implements ShareHelper.OnShareListener {
	final MyMicroPosterFragment fragment;

	ShareResultListener(MyMicroPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShared(SHARE_MEDIA media) {
		fragment.showToast(R.string.msg_send_success);
	}
}
