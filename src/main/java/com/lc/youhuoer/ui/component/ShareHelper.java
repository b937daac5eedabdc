/*
 * Shares text plus the app download URL through a plain ACTION_SEND intent aimed at the chosen
 * platform's app. share picks the app text, using the user id as an invite code when the user is
 * logged in. shareContent sends the caller's text and then notifies the listener. send resolves
 * the target package and falls back to a system chooser when that package is absent or cannot
 * handle the intent.
 */
package com.lc.youhuoer.ui.component;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.common.AppCommonService;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享: 文字与应用的下载链接, 以 ACTION_SEND 交给所选平台的应用 (未安装时由用户选择).
 */
public class ShareHelper {

	/** 分享已交给所选平台的应用 */
	public interface OnShareListener {
		void onShared(SHARE_MEDIA media);
	}

	/** 分享应用; 已登录时带上自己的邀请码 */
	public static void share(Activity activity, SHARE_MEDIA media) {
		// The invite-code string is formatted with the user id from AccountHelper; logged-out
		// users get the plain app text.
		String content = AccountHelper.isLoggedIn()
				? activity.getString(R.string.share_invite_code_content, AccountHelper.getUserId())
				: activity.getString(R.string.share_app_content);
		send(activity, activity.getString(R.string.share_app_title), content, media);
	}

	/** 分享一段文字 (标题与内容) */
	public static void shareContent(Activity activity, String title, String content, SHARE_MEDIA media, OnShareListener listener) {
		send(activity, title, content, media);
		// The listener runs right after the intent is launched, so onShared means the intent was
		// started, not that the user finished sharing.
		listener.onShared(media);
	}

	private static void send(Activity activity, String title, String content, SHARE_MEDIA media) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, content + " " + AppCommonService.getAppDownloadUrl())
				.setPackage(platformPackage(activity, media));
		// Falls back when no package was found, for example when there is no default SMS app, or
		// when that package has no activity for text/plain.
		if (intent.getPackage() == null || intent.resolveActivity(activity.getPackageManager()) == null) {
			// The package is cleared first so the chooser can list every app that accepts the
			// intent.
			intent = Intent.createChooser(intent.setPackage(null), activity.getString(R.string.tip_app_share_choose_media));
		}
		activity.startActivity(intent);
	}

	private static String platformPackage(Activity activity, SHARE_MEDIA media) {
		switch (media) {
		case WEIXIN:
		case WEIXIN_CIRCLE:
			return "com.tencent.mm";
		case QQ:
		case QZONE:
			return "com.tencent.mobileqq";
		default:
			// Any other media goes to the default SMS app, which getDefaultSmsPackage reports as
			// null when there is none.
			return Telephony.Sms.getDefaultSmsPackage(activity);
		}
	}
}
