/*
 * Lists the shift work options from the ShiftWorkText array resource.
 */
package com.lc.youhuoer.content.lookup;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.dict.ArrayDictionary;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/** 轮班说明 */
public class ShiftWorkDictionary {

	public static TextIdentifiable[] getItems(Context context) {
		// Only a text array is passed; there is no value array here.
		return ArrayDictionary.texts(context, R.array.ShiftWorkText);
	}
}
