package com.a.a.a.b;

/**
 * Stand-in for the OSS client factory.
 */
public final class c_2 {
	private static final b_2 CLIENT = new b_2();

	private c_2() {
	}

	public static b_2 a() {
		return CLIENT;
	}
}
