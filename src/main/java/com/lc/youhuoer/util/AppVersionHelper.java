/*
 * Two static helpers that work through an Android context: one reads the installed package's
 * version name, the other focuses an edit text and asks the input method to show the keyboard.
 */
package com.lc.youhuoer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class AppVersionHelper {

	private AppVersionHelper() {
	}

	/**
	 * @return 应用版本名, 如 "1.2.3".
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// NameNotFoundException is rethrown unchecked, so callers need no try/catch.
			throw new IllegalStateException(e);
		}
	}

	public static void showSoftInput(EditText editText) {
		// Focus comes first; SHOW_IMPLICIT is only a request, and the input method may decline it.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
