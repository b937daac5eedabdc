/*
 * Static date helpers: formatting with a pattern in the Chinese locale, and comparing two dates by
 * calendar day in the default time zone.
 */
package com.lc.youhuoer.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String format(Date date, String pattern) {
		// A null date gives an empty string; a new SimpleDateFormat per call means no instance of
		// that non-thread-safe class is shared.
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** @return 两个日期是否同一天; 有一个为 null 时为 false */
	public static boolean isSameDay(Date a, Date b) {
		if (a == null || b == null) {
			return false;
		}
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		// The year is compared as well, because DAY_OF_YEAR alone would match March 1 of two
		// different years.
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}
}
