/*
 * Checks the text SizeFormatter gives for byte counts across unit boundaries in steps of 1024, and
 * the separate size and unit fields returned by formatInt and format.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeFormatterTest {

    @Test
    public void picksTheLargestWholeUnit() {
        assertEquals("1023.00 B", SizeFormatter.formatSize(1023));
        assertEquals("1.00 KB", SizeFormatter.formatSize(1024));
        assertEquals("5.00 MB", SizeFormatter.formatSize(5L * 1024 * 1024));
        // 5 * 512 * 1024 * 1024 is 2560 MB, which is 2.5 GB, printed with two decimals.
        assertEquals("2.50 GB", SizeFormatter.formatSize(5L * 512 * 1024 * 1024));
        // 1536 / 1024 = 1.5, and formatInt's size field reads "1.5" without the two-decimal
        // padding that formatSize uses.
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(1536);
        assertEquals("1.5", unitSize.size);
        assertEquals("KB", unitSize.unit);
    }

    @Test
    public void emptySizeStaysInBytes() {
        // Zero prints as "0 B", without the two decimals that other sizes get.
        assertEquals("0 B", SizeFormatter.formatSize(0));
        assertEquals("0", SizeFormatter.format(0).size);
    }
}
