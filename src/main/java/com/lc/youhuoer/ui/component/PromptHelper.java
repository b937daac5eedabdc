/*
 * Keeps the login prompt to a single showing with a flag in the private "prompts" preferences:
 * shouldShowAuthPrompt reads the flag and markAuthPromptShown sets it.
 */
package com.lc.youhuoer.ui.component;

import android.content.Context;

/**
 * 只提示一次的提示.
 */
public class PromptHelper {
	private static final String PREFS = "prompts";
	private static final String AUTH_PROMPT = "auth_prompt_shown";

	/** 登录提示尚未显示过 */
	public static boolean shouldShowAuthPrompt(Context context) {
		// An absent flag reads as false, so a fresh install shows the prompt.
		return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(AUTH_PROMPT, false);
	}

	public static void markAuthPromptShown(Context context) {
		// apply saves the flag without blocking the caller.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(AUTH_PROMPT, true).apply();
	}
}
