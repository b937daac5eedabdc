package com.garbera.common.util;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

public final class DeviceInfo {

	private DeviceInfo() {
	}

	/**
	 * @return the device's ANDROID_ID, or an id made once for this installation when the device has none.
	 */
	public static String getDeviceId(Context context) {
		final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		final SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
		String id = prefs.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("deviceId", id).apply();
		}
		return id;
	}
}
