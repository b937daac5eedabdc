/*
 * Starts the app once per process, in a fixed order. Settings come first, because the device id is
 * stored into them and later setup reads them. Next come the HTTP service and its cache. A saved
 * account, if there is one, restores a session with its publisher or seeker profile. Image upload,
 * push registration and app properties start last.
 */
package com.lc.youhuoer.application;

import android.app.Application;

import com.lc.youhuoer.content.db.AccountDao;
import com.lc.youhuoer.content.prefs.AccountPrefs;
import com.lc.youhuoer.content.service.RequestHelper;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.common.AppCommonService;
import com.lc.youhuoer.push.InterviewBroadcast;
import com.lc.youhuoer.push.PushRegistration;
import com.lc.youhuoer.util.ImageUploader;
import com.garbera.common.http.HttpDataService;
import com.garbera.common.util.DeviceInfo;
import com.garbera.common.widget.ToastHelper;
import com.garbera.framework.data.prefs.PreferenceStore;

/**
 * 应用启动: 设置, 网络服务, 保存的登录会话, 图片上传, 推送, 应用属性.
 */
public class YouhuoerApplication extends Application {

	private static YouhuoerApplication instance;

	public static YouhuoerApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is set before any other setup, so getInstance returns this object for the
		// rest of onCreate; before onCreate runs it returns null.
		instance = this;

		// This must run before putString, which throws IllegalStateException while the store has
		// no SharedPreferences.
		PreferenceStore.init(this);
		PreferenceStore.putString(RequestHelper.PARAM_DEVICE_ID, DeviceInfo.getDeviceId(this));
		ToastHelper.init(this);

		HttpDataService.initialize(this);
		HttpDataService.setCacheStorage(HttpDataService.createCacheStorage(this));
		RequestHelper.addDeviceParams(this);

		Account account = new AccountDao(this).getAccount();
		if (account != null) {
			AppSession session = AppSession.start(account);
			// Any account type other than TYPE_PUBLISHER is treated as a seeker. A publisher
			// profile is read from AccountPrefs and a seeker profile from the database.
			if (account.type == Account.TYPE_PUBLISHER) {
				session.setPublisher(AccountPrefs.getPublisher(this, account.id));
			} else {
				session.setSeeker(new AccountDao(this).getSeeker(account.id));
			}
		}

		ImageUploader.init(this);
		PushRegistration.initPush(this);
		// The push subscription needs both the push setup just above and the account loaded
		// earlier, so it comes after both.
		if (account != null) {
			// 推送的 topic 为用户ID
			PushRegistration.setPushSubscription(this, account.id, true);
		}
		InterviewBroadcast.setFilterPriorities();
		AppCommonService.initProperties(this, false);
	}
}
