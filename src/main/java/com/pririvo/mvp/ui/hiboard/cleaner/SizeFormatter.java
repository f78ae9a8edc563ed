/*
 * Turns a byte count into a readable number and unit. It picks the largest of GB, MB or KB whose
 * whole quotient is at least one, and otherwise uses bytes. format and formatInt return the number
 * and the unit separately in a UnitSize and differ only in decimal places. formatSize joins the
 * number and unit into one string with a space.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import java.text.DecimalFormat;

public class SizeFormatter {

    /**
     * Two fixed decimals; for example 1536 bytes becomes 1.50 with unit KB.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    /**
     * One fixed decimal place, used by formatInt; 1536 bytes becomes 1.5.
     */
    public static final DecimalFormat DECIMAL_FORMAT_INT = new DecimalFormat("0.0");

    /**
     * Immutable pair of an already formatted number string and its unit label.
     */
    public static class UnitSize {
        public final String unit;
        public final String size;

        public UnitSize(String size, String unit) {
            this.size = size;
            this.unit = unit;
        }

        public static UnitSize valueOf(String size, String unit) {
            return new UnitSize(size, unit);
        }
    }

    /**
     * Zero and negative counts skip formatting and keep the raw integer with unit B, so -5 gives
     * "-5" and B. The threshold checks use long integer division, so 1048575 bytes stays below one
     * MB and is shown as 1024.00 KB.
     */
    public static UnitSize format(final long size) {
        if (size <= 0) return UnitSize.valueOf(String.valueOf(size), "B");
        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so the divisor does not
        // overflow before the long division.
        if (size / (1024 * 1024 * 1024) > 0) {
            return UnitSize.valueOf(DECIMAL_FORMAT.format(size / (1024.0 * 1024.0 * 1024.0)), "GB");
        } else if (size / (1024 * 1024) > 0) {
            return UnitSize.valueOf(DECIMAL_FORMAT.format(size / (1024.0 * 1024.0)), "MB");
        } else if (size / 1024 > 0) {
            return UnitSize.valueOf(DECIMAL_FORMAT.format(size / 1024.0), "KB");
        } else {
            return UnitSize.valueOf(DECIMAL_FORMAT.format((double) size), "B");
        }
    }

    /**
     * Same thresholds as format but with one decimal place; 1600 bytes gives 1.6 and KB.
     */
    public static UnitSize formatInt(final long size) {
        if (size <= 0) return UnitSize.valueOf(String.valueOf(size), "B");
        if (size / (1024 * 1024 * 1024) > 0) {
            return UnitSize.valueOf(DECIMAL_FORMAT_INT.format(size / (1024.0 * 1024.0 * 1024.0)), "GB");
        } else if (size / (1024 * 1024) > 0) {
            return UnitSize.valueOf(DECIMAL_FORMAT_INT.format(size / (1024.0 * 1024.0)), "MB");
        } else if (size / 1024 > 0) {
            return UnitSize.valueOf(DECIMAL_FORMAT_INT.format(size / 1024.0), "KB");
        } else {
            return UnitSize.valueOf(DECIMAL_FORMAT_INT.format((double) size), "B");
        }
    }

    /**
     * Single-string form with two decimals; 5000000 bytes gives "4.77 MB".
     */
    public static String formatSize(final long size) {
        if (size <= 0) return size + " B";
        if (size / (1024 * 1024 * 1024) > 0) {
            return DECIMAL_FORMAT.format(size / (1024.0 * 1024.0 * 1024.0)) + " GB";
        } else if (size / (1024 * 1024) > 0) {
            return DECIMAL_FORMAT.format(size / (1024.0 * 1024.0)) + " MB";
        } else if (size / 1024 > 0) {
            return DECIMAL_FORMAT.format(size / 1024.0) + " KB";
        } else {
            // Counts under 1024 still get two decimals, so 512 becomes "512.00 B".
            return DECIMAL_FORMAT.format((double) size) + " B";
        }
    }

}
