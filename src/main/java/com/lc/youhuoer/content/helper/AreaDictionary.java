/*
 * Finds one street area or lists all of them from the StreetAreaText and StreetAreaValue array
 * resources through ArrayDictionary.
 */
package com.lc.youhuoer.content.helper;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.dict.ArrayDictionary;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/** 街道所在的区域 */
public class AreaDictionary {

	/** @return 区域, 未知时为 null */
	public static Mark getArea(Context context, int id) {
		// Uses the same text and value pair as getAreas, so an id from that list can be looked up
		// here.
		return ArrayDictionary.find(context, R.array.StreetAreaText, R.array.StreetAreaValue, id);
	}

	public static TextIdentifiable[] getAreas(Context context) {
		return ArrayDictionary.items(context, R.array.StreetAreaText, R.array.StreetAreaValue);
	}
}
