/*
 * Looks up minimum-education entries for a job, pairing EducationRequestText with
 * EducationRequestValue through ArrayDictionary. lookup returns null for a null or unknown id.
 */
package com.lc.youhuoer.content.lookup;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.dict.ArrayDictionary;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/** 职位要求的最低学历 */
public class EducationRequestDictionary {

	public static TextIdentifiable lookup(Context context, Integer id) {
		return ArrayDictionary.find(context, R.array.EducationRequestText, R.array.EducationRequestValue, id);
	}

	public static TextIdentifiable[] getItems(Context context) {
		return ArrayDictionary.items(context, R.array.EducationRequestText, R.array.EducationRequestValue);
	}
}
