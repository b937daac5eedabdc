package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the Xiaomi push command result (MiPushCommandMessage): the command name.
 */
public class e {
	public final String command;

	public e(String command) {
		this.command = command;
	}
}
