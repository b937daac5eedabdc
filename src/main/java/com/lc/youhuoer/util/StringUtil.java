/*
 * Null-aware string comparisons, including one that compares delimited lists as sets of items
 * regardless of order.
 */
package com.lc.youhuoer.util;

import android.text.TextUtils;

import com.garbera.common.util.BaseStringUtil;

public class StringUtil extends BaseStringUtil {

    /**
     * Compare using String.equals(). A null and a non-null value differ; two nulls do not.
     */
    public static boolean isDifferent(String a, String b) {
        // Two nulls count as equal; otherwise the result is the negation of equals().
        return (a == null && b != null) || (a != null && b == null) || (a != null && b != null && !a.equals(b));
    }

    public static boolean areEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Returns true when exactly one side is null or "". With an empty separator, the whole strings
     * are compared. Otherwise both are split and must have the same item count, with every item
     * present on the other side.
     */
    public static boolean differsInSplitItems(String _a, String _b, String _split) {
        if ((TextUtils.isEmpty(_a) && !TextUtils.isEmpty(_b)) || (!TextUtils.isEmpty(_a) && TextUtils.isEmpty(_b))) {
            return true;
        } else if (TextUtils.isEmpty(_split)) {
            return !areEqual(_a, _b);
        } else {
            // String.split treats _split as a regular expression, so "." or "|" must be escaped,
            // and trailing empty items are dropped.
            String[] split_a = _a.split(_split);
            String[] split_b = _b.split(_split);
            // Order is ignored and only presence is checked, so "a,b" vs "b,a" gives false, and so
            // does "a,a,b" vs "a,b,b": both have 3 items and each item appears on the other side.
            if (split_a.length == split_b.length) {
                for (String a : split_a) {
                    boolean exist = false;
                    for (String b : split_b) {
                        if (a.equals(b)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        return true;
                    }
                }

                for (String b : split_b) {
                    boolean exist = false;
                    for (String a : split_a) {
                        if (b.equals(a)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }
    }

}
