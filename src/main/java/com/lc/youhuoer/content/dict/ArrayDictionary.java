/*
 * Builds Mark items by pairing a string-array resource, index by index, with an int-array resource
 * of values. When no value array is given, each item's index is its value. find rebuilds the whole
 * list on every call and scans it in order.
 */
package com.lc.youhuoer.content.dict;

import android.content.Context;

import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/**
 * 由资源中的文字数组 (及其值数组) 构成的字典.
 */
public final class ArrayDictionary {

	private ArrayDictionary() {
	}

	/**
	 * @param valueRes 值数组, 0 时以序号为值
	 */
	public static Mark[] items(Context context, int textRes, int valueRes) {
		String[] texts = context.getResources().getStringArray(textRes);
		int[] values = valueRes != 0 ? context.getResources().getIntArray(valueRes) : null;
		Mark[] items = new Mark[texts.length];
		for (int i = 0; i < texts.length; i++) {
			// When a value array is given, it must be at least as long as the text array, or
			// values[i] throws.
			items[i] = new Mark(values != null ? values[i] : i, texts[i]);
		}
		return items;
	}

	/** @return 值为 id 的条目, 没有时为 null */
	public static Mark find(Context context, int textRes, int valueRes, Integer id) {
		if (id != null) {
			for (Mark item : items(context, textRes, valueRes)) {
				// The Integer id is unboxed here, so values are compared rather than references.
				// The first match wins if two items share a value.
				if (item.getIdentity() == id) {
					return item;
				}
			}
		}
		return null;
	}

	public static TextIdentifiable[] texts(Context context, int textRes) {
		return items(context, textRes, 0);
	}
}
