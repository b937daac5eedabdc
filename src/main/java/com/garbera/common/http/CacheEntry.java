/*
 * Reads and writes the header at the start of a cache file: a magic int, three nullable strings
 * (last modified, etag, charset) and the content length, with the raw body after it. read and
 * write must keep the same field order. skip reuses read only to move a stream past the header to
 * the body.
 */
package com.garbera.common.http;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The header block at the start of a cache file, followed by the raw body.
 */
public class CacheEntry {
	/**
	 * Checked first by read; a stream that does not start with it is rejected with IOException.
	 */
	private static final int MAGIC = 0x59484301;

	public String lastModified;
	public String etag;
	public long contentLength;
	public String charset;

	public static CacheEntry read(InputStream in) throws IOException {
		final DataInputStream data = new DataInputStream(in);
		if (data.readInt() != MAGIC) {
			throw new IOException("Not a cache file.");
		}
		final CacheEntry entry = new CacheEntry();
		entry.lastModified = readString(data);
		entry.etag = readString(data);
		entry.charset = readString(data);
		entry.contentLength = data.readLong();
		return entry;
	}

	public static void skip(InputStream in) throws IOException {
		read(in);
	}

	public void write(OutputStream out) throws IOException {
		final DataOutputStream data = new DataOutputStream(out);
		data.writeInt(MAGIC);
		writeString(data, lastModified);
		writeString(data, etag);
		writeString(data, charset);
		data.writeLong(contentLength);
		// Pushes the header through to out before the caller appends the body.
		data.flush();
	}

	/**
	 * A boolean presence flag, then the value in modified UTF-8 when true, so null round-trips;
	 * writeUTF refuses values over 65535 encoded bytes.
	 */
	private static String readString(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	private static void writeString(DataOutputStream out, String value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeUTF(value);
		}
	}
}
