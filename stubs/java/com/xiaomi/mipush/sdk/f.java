package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * Stand-in for the Xiaomi push message (MiPushMessage).
 */
public class f {
	private final String messageId;
	private final String content;
	private final Map<String, String> extra;

	public f(String messageId, String content, Map<String, String> extra) {
		this.messageId = messageId;
		this.content = content;
		this.extra = extra;
	}

	/** The message id. */
	public String a() {
		return messageId;
	}

	/** The message content. */
	public String d() {
		return content;
	}

	/** The extra key/values. */
	public Map<String, String> m() {
		return extra;
	}

	@Override
	public String toString() {
		return "f{" + messageId + ", " + content + ", " + extra + "}";
	}
}
