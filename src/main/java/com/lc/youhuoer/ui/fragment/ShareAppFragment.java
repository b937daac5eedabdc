/*
 * Shows a screen that lets the user share the app to one of five platforms and shows the current
 * version name. Each share button sends its click to onClick, which maps the view id to a
 * SHARE_MEDIA value and passes it, with the activity, to ShareHelper.share.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.ui.component.ShareHelper;
import com.lc.youhuoer.util.AppVersionHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAppFragment extends HeaderBarFragment implements View.OnClickListener {

	@Override
	public int getLayoutId() {
		return R.layout.my_app_share_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setHeaderTitle(R.string.menu_share_app);
		
		// The fragment is the click listener for all five buttons, so every tap reaches onClick
		// and is told apart there by view id.
		view.findViewById(R.id.shareWechat).setOnClickListener(this);
		view.findViewById(R.id.shareWxcircle).setOnClickListener(this);
		view.findViewById(R.id.shareQq).setOnClickListener(this);
		view.findViewById(R.id.shareQzone).setOnClickListener(this);
		view.findViewById(R.id.shareSms).setOnClickListener(this);

		((TextView) view.findViewById(R.id.version)).setText(getString(R.string.format_current_version, AppVersionHelper.getVersionName(getActivity())));
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
       		case R.id.shareWechat:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.shareWxcircle:
            	platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            	break;
            case R.id.shareQq:
            	platform = SHARE_MEDIA.QQ;
            	break;
            case R.id.shareQzone:
            	platform = SHARE_MEDIA.QZONE;
            	break;
            case R.id.shareSms:
            	platform = SHARE_MEDIA.SMS;
            	break;

		}

		// platform stays null for any other view id, and then nothing is shared.
		if (platform != null) {
			ShareHelper.share(getActivity(), platform);
		}
	}
}
