/*
 * Formats salary amounts as plain decimal text without trailing zeros.
 */
package com.lc.youhuoer.content.lookup;

import java.math.BigDecimal;

/** 薪资金额文字: 去掉无用的小数 */
public class SalaryFormatter {

	/** @return 金额文字, null 时为 null */
	public static String format(Double salary) {
		return salary != null ? format(salary.doubleValue()) : null;
	}

	public static String format(double salary) {
		// For example 3000.0 gives "3000", not "3E+3", and 12.50 gives "12.5".
		return BigDecimal.valueOf(salary).stripTrailingZeros().toPlainString();
	}
}
