package com.lc.youhuoer.application;

import com.garbera.framework.data.prefs.PreferenceStore;

/** 应用配置 */
public class AppConfig {

	/** @return 客服电话 (设置 supportMobile) */
	public static String getSupportMobile() {
		return PreferenceStore.getString("supportMobile");
	}
}
