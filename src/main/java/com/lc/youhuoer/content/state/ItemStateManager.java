/*
 * Stores a per-item integer state in the "item_states" preferences.
 */
package com.lc.youhuoer.content.state;

import android.content.Context;

/**
 * 条目的状态, 如面试详情已读 (1).
 */
public class ItemStateManager {

	private static final String PREFS = "item_states";

	public static void setState(Context context, String itemId, int state) {
		// The itemId is the key. A later call for the same item overwrites the value, and apply()
		// writes asynchronously.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(itemId, state).apply();
	}
}
