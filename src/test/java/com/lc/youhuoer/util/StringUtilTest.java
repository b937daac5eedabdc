/*
 * Checks that differsInSplitItems compares two strings as sets of items cut at a separator, so
 * order does not matter, with an empty string, an empty separator and a null one. Also checks that
 * areEqual holds for two empty strings.
 */
package com.lc.youhuoer.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void splitItemsDifferInTheirSetAndEqualStringsAreEqual() {
		assertTrue(StringUtil.differsInSplitItems("", "101", ","));
		assertTrue(StringUtil.differsInSplitItems("101,102", "101", ","));
		assertFalse(StringUtil.differsInSplitItems("101,102", "102,101", ","));
		assertTrue(StringUtil.differsInSplitItems("101", "102", ""));
		assertFalse(StringUtil.differsInSplitItems("101", "101", null));
		assertTrue(StringUtil.areEqual("", ""));
	}
}
