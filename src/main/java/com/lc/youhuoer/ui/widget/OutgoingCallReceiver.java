/*
 * Stores the phone-number extra of each received intent in the sender's dialedNumber, replacing
 * whatever number was stored before.
 */
package com.lc.youhuoer.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 记下拨出的号码, 回到对话框时记录这次通话.
 */
class OutgoingCallReceiver extends BroadcastReceiver {
	final CommentSender sender;

	OutgoingCallReceiver(CommentSender sender) {
		this.sender = sender;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getStringExtra gives null when the extra is absent, which clears the stored number.
		sender.dialedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
	}
}
