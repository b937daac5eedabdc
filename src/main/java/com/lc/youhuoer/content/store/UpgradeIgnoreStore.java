/*
 * Remembers one upgrade version the user chose to skip.
 */
package com.lc.youhuoer.content.store;

import android.content.Context;

/** 用户选择忽略的升级版本 */
public class UpgradeIgnoreStore {

	public static boolean isIgnored(Context context, int version) {
		// When nothing has been saved the value reads as 0, so only version 0 would match.
		return context.getSharedPreferences("upgrade", Context.MODE_PRIVATE).getInt("ignored", 0) == version;
	}

	public static void ignore(Context context, int version) {
		// There is a single slot, so ignoring a newer version replaces the earlier one.
		context.getSharedPreferences("upgrade", Context.MODE_PRIVATE).edit().putInt("ignored", version).apply();
	}
}
