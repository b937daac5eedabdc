package com.a.a.a.b.c;

/**
 * Stand-in for the OSS access control of uploaded objects.
 */
public enum a_2 {
	PRIVATE("private"), PUBLIC_READ("public-read");

	public final String header;

	a_2(String header) {
		this.header = header;
	}
}
