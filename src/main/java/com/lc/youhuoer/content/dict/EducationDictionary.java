/*
 * Looks up and lists the seeker's education levels from the EducationText and EducationValue array
 * resources through ArrayDictionary.
 */
package com.lc.youhuoer.content.dict;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/** 求职者的最高学历 */
public class EducationDictionary {

	/** @return 学历, 未知时为 null */
	public static TextIdentifiable find(Context context, Integer id) {
		return ArrayDictionary.find(context, R.array.EducationText, R.array.EducationValue, id);
	}

	/** @param show 用于显示的文字 */
	public static TextIdentifiable[] getItems(Context context, boolean show) {
		// Both label arrays share EducationValue, so the ids match and only the shown text
		// differs.
		return ArrayDictionary.items(context, show ? R.array.EducationTextShow : R.array.EducationText, R.array.EducationValue);
	}
}
