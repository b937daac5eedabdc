package com.lc.youhuoer.ui.component.args;

import android.os.Bundle;

import com.lc.youhuoer.ObjectType;
import com.garbera.common.intent.extra.ExtraKeyResolver;

/**
 * Reads the {@link FormParams} of a page's arguments.
 */
public class FormParamsReader {

	/** @return the params, null when the bundle has none */
	public static Object fromBundle(Bundle bundle) {
		bundle.setClassLoader(FormParams.class.getClassLoader());
		return bundle.getParcelable(ExtraKeyResolver.resolve(ObjectType.ACTION_INTENT));
	}
}
