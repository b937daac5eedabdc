/*
 * Persists the server's last-modified time strings in the "modify_time" preferences so they can be
 * sent back with later requests. Each dataset has a fixed key or a prefixed key built from an id.
 * All getters go through get and all setters through set. A key that was never set reads as null.
 */
package com.lc.youhuoer.content.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务器数据的最后修改时间 (last_modify_time), 下次请求时带回.
 */
public class ModifyTimeStore {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("modify_time", Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the key has never been saved.
	 */
	private static String get(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	/**
	 * Overwrites any earlier time for the key. apply() writes asynchronously.
	 */
	private static void set(Context context, String key, String time) {
		prefs(context).edit().putString(key, time).apply();
	}

	/** 应用属性 */
	public static String getModifyTime(Context context) {
		// The overloads differ by arity: with no user id this reads the application-properties
		// key.
		return get(context, "properties");
	}

	public static void setModifyTime(Context context, String time) {
		set(context, "properties", time);
	}

	/** 用户的求职者资料 */
	public static String getModifyTime(Context context, String userId) {
		// Per-user key, for example user "u7" reads "seeker_u7".
		return get(context, "seeker_" + userId);
	}

	public static void setModifyTime(Context context, String userId, String time) {
		set(context, "seeker_" + userId, time);
	}

	/**
	 * Area times are kept per parent id, for example parentId 12 uses key "area_12".
	 */
	public static String getAreaModifyTime(Context context, int parentId) {
		return get(context, "area_" + parentId);
	}

	public static void setAreaModifyTime(Context context, int parentId, String time) {
		set(context, "area_" + parentId, time);
	}

	/**
	 * Business areas use the "barea_" prefix, so area 12 ("barea_12") does not collide with parent
	 * area 12 ("area_12").
	 */
	public static String getBusinessAreaModifyTime(Context context, int areaId) {
		return get(context, "barea_" + areaId);
	}

	public static void setBusinessAreaModifyTime(Context context, int areaId, String time) {
		set(context, "barea_" + areaId, time);
	}

	/**
	 * Industry and position times are single global keys with no id.
	 */
	public static String getIndustryModifyTime(Context context) {
		return get(context, "industry");
	}

	public static void setIndustryModifyTime(Context context, String time) {
		set(context, "industry", time);
	}

	public static String getPositionModifyTime(Context context) {
		return get(context, "position");
	}

	public static void setPositionModifyTime(Context context, String time) {
		set(context, "position", time);
	}
}
