/*
 * Keeps the last interview push message and status for each interview in the "interview_messages"
 * preferences.
 */
package com.lc.youhuoer.content.store;

import android.content.Context;

/**
 * 收到的面试推送: 每个面试最后的消息与状态.
 */
public class InterviewMessageStore {

	private static final String PREFS = "interview_messages";

	public static void saveInterviewMessage(Context context, String content, String interviewId, int status) {
		// Keys are built from the interview id, such as "42.content" and "42.status", so each new
		// message replaces the previous one for that interview.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(interviewId + ".content", content)
				.putInt(interviewId + ".status", status)
				.apply();
	}
}
