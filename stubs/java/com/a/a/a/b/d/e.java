package com.a.a.a.b.d;

/**
 * Stand-in for an OSS bucket.
 */
public class e {
	public final String name;

	public e(String name) {
		this.name = name;
	}
}
