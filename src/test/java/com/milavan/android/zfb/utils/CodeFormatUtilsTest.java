/*
 * Checks the code formatting helpers with fixed inputs and outputs, covering blocking, the masking
 * of all but the last twelve characters, and the isNeedFormat test.
 */
package com.milavan.android.zfb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * How scanned codes are shown on the distribution centre pages: spaces removed, then blocks of
 * four; remote lookups keep only the last twelve characters.
 */
public class CodeFormatUtilsTest {

    @Test
    public void codesAreShownInBlocksOfFour() {
        // Nine digits become 4 + 4 + 1.
        assertEquals("1234 5678 9", CodeFormatUtils.formatString("123456789"));
        assertEquals("1234 5678", CodeFormatUtils.formatString("12 345 678"));
        assertEquals("1234", CodeFormatUtils.formatString("1234"));
        // Empty input stays empty, and null comes back as null.
        assertEquals("", CodeFormatUtils.formatString(""));
        assertNull(CodeFormatUtils.formatString(null));
    }

    @Test
    public void remoteLookupHidesAllButTheLastTwelve() {
        // Spaces are dropped first, giving AB123456789012 with 14 characters. The last twelve,
        // 123456789012, are blocked, and the rest become one masked "****" block.
        assertEquals("**** 1234 5678 9012", CodeFormatUtils.exFormatString("AB1234567890 12"));
        assertEquals("1234 5678 9012", CodeFormatUtils.exFormatString("123456789012"));
    }

    @Test
    public void onlyUnblockedCodesNeedFormatting() {
        // Nine digits without spaces need formatting, while an already blocked code, or one of
        // only four characters, does not.
        assertTrue(CodeFormatUtils.isNeedFormat("123456789"));
        assertFalse(CodeFormatUtils.isNeedFormat("1234 5678 9"));
        assertFalse(CodeFormatUtils.isNeedFormat("1234"));
    }
}
