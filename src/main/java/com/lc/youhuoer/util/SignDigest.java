/*
 * Computes request signatures: the MD5 hash of the text's UTF-8 bytes, returned as 32 lowercase
 * hex characters.
 */
package com.lc.youhuoer.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名: UTF-8 文本的 MD5, 小写十六进制.
 */
public final class SignDigest {

	private SignDigest() {
	}

	public static String digest(String text) {
		try {
			final byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			final StringBuilder hex = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// The mask turns a signed byte into 0 to 255, so -1 becomes 255 and prints as ff;
				// %02x pads small values, so 5 prints as 05.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
