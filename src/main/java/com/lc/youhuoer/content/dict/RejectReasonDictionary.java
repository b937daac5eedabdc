/*
 * Lists interview rejection reasons from two string-array resources, one for each side of the
 * interview.
 */
package com.lc.youhuoer.content.dict;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/** 拒绝面试的原因 */
public class RejectReasonDictionary {

	/** 关于求职者的原因 (发布人拒绝时) */
	public static TextIdentifiable[] getReasonsForSeeker(Context context) {
		// Uses ArrayDictionary.texts with a single array; no separate value array is passed.
		return ArrayDictionary.texts(context, R.array.SeekerRejectReasons);
	}

	/** 关于发布人或职位的原因 (求职者拒绝时) */
	public static TextIdentifiable[] getReasonsForPublisher(Context context) {
		return ArrayDictionary.texts(context, R.array.PublisherRejectReasons);
	}
}
