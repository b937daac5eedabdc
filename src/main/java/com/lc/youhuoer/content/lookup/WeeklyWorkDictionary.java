/*
 * Finds or lists work-day options from the WorkDaysText and WorkDaysValue array resources through
 * ArrayDictionary.
 */
package com.lc.youhuoer.content.lookup;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.dict.ArrayDictionary;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/** 每周工作日 (每位数字各查一次) */
public class WeeklyWorkDictionary {

	public static TextIdentifiable lookup(Context context, Integer id) {
		// lookup and getItems share WorkDaysValue, so ids from getItems can be passed here.
		return ArrayDictionary.find(context, R.array.WorkDaysText, R.array.WorkDaysValue, id);
	}

	public static TextIdentifiable[] getItems(Context context) {
		return ArrayDictionary.items(context, R.array.WorkDaysText, R.array.WorkDaysValue);
	}
}
