/*
 * Looks up minimum-experience entries for a job, pairing ExperienceRequestText with
 * ExperienceRequestValue through ArrayDictionary. lookup returns null for a null or unknown id.
 */
package com.lc.youhuoer.content.lookup;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.dict.ArrayDictionary;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/** 职位要求的最低经验 */
public class ExperienceRequestDictionary {

	public static TextIdentifiable lookup(Context context, Integer id) {
		return ArrayDictionary.find(context, R.array.ExperienceRequestText, R.array.ExperienceRequestValue, id);
	}

	public static TextIdentifiable[] getItems(Context context) {
		return ArrayDictionary.items(context, R.array.ExperienceRequestText, R.array.ExperienceRequestValue);
	}
}
