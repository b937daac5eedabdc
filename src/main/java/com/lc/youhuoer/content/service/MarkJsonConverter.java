/*
 * Converts Mark arrays to and from JSON array strings, either as plain strings taken from each
 * mark's text or as objects built from each mark's key-value pairs. Both directions swallow
 * JSONException: serializing then yields an empty string and parsing yields null.
 */
package com.lc.youhuoer.content.service;

import android.text.TextUtils;

import com.lc.youhuoer.content.service.common.Mark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签与JSON字符串之间的转换
 */
public class MarkJsonConverter {

	/**
	 * 将标签对象数组转换为Json字符串.
	 * 
	 * @param marks 标签对象数组
	 * @param toMapKeyValue 是否转换单一键KEY ? 键值对方式(使用Mark.keys) : 单一键方式(KEY在Mark.text)
	 * @return 字符串化的Json对象数组, 例(键值对): [{keya:valuea}, {keyb:valueb}]
	 */
	public static String toJsonArray(Mark[] marks, boolean toMapKeyValue) {
		String strJson = "";
		
		// A null or zero-length array skips the work and returns "", the same value a JSON failure
		// gives.
		if ((marks != null) && (marks.length != 0)) {
			
			JSONArray jsonMarks = null;
			JSONObject jsonMark = null;
			
			try {
				jsonMarks = new JSONArray();
				for (Mark mark : marks) {
					// Keyed mode writes one object per mark with every key from mark.keys(); plain
					// mode writes the text, so marks with texts "00" and "01" give ["00","01"].
					if (toMapKeyValue) {
						jsonMark = new JSONObject();
						for (String key : mark.keys()) {
							jsonMark.put(key, mark.get(key));
						}
						jsonMarks.put(jsonMark);
					} else {
						jsonMarks.put(mark.getText());
					}
				}
				strJson = jsonMarks.toString();
			} catch (JSONException e) {
				strJson = "";
				e.printStackTrace();
			}
			
		}
		
		return strJson;
	}

	/**
	 * 将JSON数组字符串转换为标签对象数组.
	 * 
	 * @param strJson 字符串JSON对象, 例: ["00", "01", ...]
	 * @param keys 如果是JSON对象数组, 则可以指定对应JSON对象的KEY名称
	 * @return 标签对象数组
	 */
	public static Mark[] fromJsonArray(String strJson, String... keys) {
		Mark[] marks = null;
		
		// An empty or null string returns null without parsing.
		if (!TextUtils.isEmpty(strJson)) {
			
			boolean useKey = (keys != null) && (keys.length > 0);
			JSONArray jsonMarks = null;
			Mark mark = null;
			int length = 0;
			Object o = null;
			
			try {
				jsonMarks = new JSONArray(strJson);
				length = jsonMarks.length();
				marks = new Mark[length];

				for (int i = 0; i < length; i++) {
					o = jsonMarks.get(i);
					// A JSONObject becomes a keyed Mark only when keys were passed, and only the
					// listed keys it actually has are copied as strings. Any other element,
					// including an object with no keys requested, becomes a text Mark from its
					// toString(). The position i is passed to every Mark constructor.
					if (useKey && (o instanceof JSONObject)) {
						JSONObject jsonMark = (JSONObject) o;
						mark = new Mark(i);
						for (String key : keys) {
							if (jsonMark.has(key)) {
								mark.put(key, jsonMark.getString(key));
							}
						}
						marks[i] = mark;
					} else {
						marks[i] = new Mark(i, o.toString());
					}
				}
			} catch (JSONException e) {
				// Any malformed element discards the partly filled array, so callers get null
				// rather than a mix.
				marks = null;
				e.printStackTrace();
			}
			
		}
		
		return marks;
	}

}
