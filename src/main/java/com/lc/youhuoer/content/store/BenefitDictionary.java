/*
 * Saves application properties from a PropertiesResponse and keeps the benefit vocabulary in
 * memory. save stores the benefits as a JSON array string in the "benefits" preferences. It copies
 * each link or server value into PreferenceStore. load reads that JSON back into the static
 * benefits array, and getBenefits returns it. getBenefits stays empty until load has run.
 */
package com.lc.youhuoer.content.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.PropertiesResponse;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.garbera.framework.data.prefs.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 应用属性: 福利词表, 以及写入 PreferenceStore 的服务条款, 图片服务器, 分享地址.
 */
public class BenefitDictionary {

	/**
	 * Shared by all callers. load replaces it as a whole array, and getBenefits hands out this
	 * same array.
	 */
	private static Mark[] benefits = new Mark[0];

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("benefits", Context.MODE_PRIVATE);
	}

	public static void save(Context context, PropertiesResponse response) {
		// A null benefit list leaves the previously saved JSON in place instead of clearing it.
		if (response.benefits != null) {
			prefs(context).edit().putString("benefits", new JSONArray(java.util.Arrays.asList(response.benefits)).toString()).apply();
		}
		putIfPresent("teamOfService", response.teamOfServiceLink);
		putIfPresent("imageServer", response.imageServer);
		putIfPresent("posterLink", response.posterLink);
		putIfPresent("microPosterLink", response.microPosterLink);
		putIfPresent("apiserver", response.apiserver);
	}

	/**
	 * Skipping null values keeps the earlier stored value, so a response that omits a field does
	 * not erase it.
	 */
	private static void putIfPresent(String key, String value) {
		if (value != null) {
			PreferenceStore.putString(key, value);
		}
	}

	/** 读入保存的福利词表 */
	public static void load(Context context) {
		try {
			// When nothing has been saved yet, "[]" is used, which gives an empty array.
			JSONArray array = new JSONArray(prefs(context).getString("benefits", "[]"));
			Mark[] loaded = new Mark[array.length()];
			for (int i = 0; i < loaded.length; i++) {
				// Ids are positions in the saved list, so the third stored benefit becomes Mark(2,
				// text).
				loaded[i] = new Mark(i, array.getString(i));
			}
			benefits = loaded;
		} catch (JSONException e) {
			// Unreadable JSON resets the vocabulary to empty rather than keeping a partial array.
			benefits = new Mark[0];
		}
	}

	public static TextIdentifiable[] getBenefits(Context context) {
		return benefits;
	}
}
