/*
 * Finds the label for a daily work-hour value from the WorkHoursText and WorkHoursValue array
 * resources.
 */
package com.lc.youhuoer.content.lookup;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.dict.ArrayDictionary;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/** 每日工时 */
public class WorkHourLookup {

	public static TextIdentifiable lookup(Context context, int hours) {
		return ArrayDictionary.find(context, R.array.WorkHoursText, R.array.WorkHoursValue, hours);
	}
}
