/*
 * Builds the intent that opens an interview form page from an interview push message.
 */
package com.lc.youhuoer.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.lc.youhuoer.content.service.push.InterviewPushMessage;
import com.lc.youhuoer.ui.component.args.FormParams;

/**
 * 面试详情, 由面试推送的通知打开.
 */
public class DetailActivity extends ReplaceActivity {

	public static Intent createIntent(Context context, InterviewPushMessage message) {
		FormParams params = new FormParams();
		params.interviewId = message.interviewId;
		// The interview id also serves as the item id, and updateItemState is set with it, so the
		// page can record a state for that interview.
		params.itemId = message.interviewId;
		params.updateItemState = true;
		// FLAG_ACTIVITY_NEW_TASK allows the intent to be started from a context that is not an
		// Activity.
		return pageIntent(context, DetailActivity.class, "InterviewFormPage", params.toBundle())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
