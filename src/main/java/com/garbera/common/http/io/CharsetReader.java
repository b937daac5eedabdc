package com.garbera.common.http.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Decodes a stream in the given charset, UTF-8 when the name is unknown; a leading BOM is dropped.
 */
public class CharsetReader extends Reader {
	private final Reader reader;
	private boolean started;

	public CharsetReader(InputStream in, String charsetName) {
		Charset charset;
		try {
			// Names are trimmed, e.g. " utf-8 ". Null, unknown or unsupported names fall back to
			// UTF-8.
			charset = Charset.forName(charsetName.trim());
		} catch (RuntimeException e) {
			charset = Charset.forName("UTF-8");
		}
		reader = new InputStreamReader(in, charset);
	}

	@Override
	public int read(char[] buf, int off, int len) throws IOException {
		int n = reader.read(buf, off, len);
		if (!started && n > 0) {
			started = true;
			// Only the first non-empty read is checked; a later U+FEFF is kept.
			if (buf[off] == '\uFEFF') {
				System.arraycopy(buf, off + 1, buf, off, n - 1);
				n--;
				if (n == 0) {
					// When the BOM was the only char read, read again rather than return 0.
					// started is already set, so this recurses once.
					return read(buf, off, len);
				}
			}
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
