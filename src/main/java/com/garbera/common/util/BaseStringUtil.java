package com.garbera.common.util;

public class BaseStringUtil {

	/**
	 * @return the int value of the text, or the default when it is not a number.
	 */
	public static int toInt(String text, int defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return whether the text is "true" (in any case) or "1".
	 */
	public static boolean toBoolean(String text) {
		return text != null && ("true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim()));
	}
}
