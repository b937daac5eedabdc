/*
 * Two stream helpers: closing that ignores null and IOException, and copying every byte from in to
 * out in 4096-byte chunks. copy flushes out but closes neither stream.
 */
package com.garbera.common.http.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

	private IoUtils() {
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
				// Do nothing.
			}
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		final byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.flush();
	}
}
