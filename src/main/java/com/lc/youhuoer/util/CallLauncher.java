/*
 * Opens the dialer with a number already filled in, using ACTION_DIAL, which lets the user decide
 * whether to place the call.
 */
package com.lc.youhuoer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** 打开拨号界面 */
public class CallLauncher {

	public static void dial(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
