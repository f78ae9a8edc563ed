/*
 * Converts sizes between byte-based units by multiplying by a factor from getUnitFactor. convert
 * returns the result as a truncated long, and formatSize returns it as a one-decimal string.
 */
package com.renrafen.lib.systemcleaner.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;

public class UnitConverter {

    /**
     * Size unit: SIZE_KB, SIZE_MB or SIZE_GB.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeType {};

    /**
     * The constants are byte counts, so a factor is from divided by to: MB to KB gives 1048576 /
     * 1024 = 1024.
     */
    public static final int SIZE_KB = 1024;//kb
    public static final int SIZE_MB = 1024 * SIZE_KB;//mb
    public static final int SIZE_GB = 1024 * SIZE_MB;//gb

    /**
     * Converts a size from one unit to another; non-positive sizes give 0.
     */
    public static long convert(long size, @SizeType int from, @SizeType int to) {

        if (size <= 0) {return 0;}

        // The cast truncates: 1536 KB converted to MB is 1.5, which is returned as 1.
        size = (long) (size * getUnitFactor(from, to));

        return size;
    }

    public static String formatSize(long size, @SizeType int from, @SizeType int to) {
        if (size == 0) {
            return "0";
        }

        // "#.0" always prints one decimal and drops a leading zero: 512 KB in MB prints ".5", and
        // 1536 KB prints "1.5". Unlike convert, this method formats negative sizes instead of
        // returning 0.
        DecimalFormat df = new DecimalFormat("#.0");
        String result = df.format(size * getUnitFactor(from , to));

        return result;
    }

    public static final double getUnitFactor(@SizeType int from, @SizeType int to) {
        double half = 1;
        // A value that matches none of the three constants leaves that side of the factor at 1, so
        // only the other unit scales the result.
        switch (from) {
            case SIZE_KB:
                half *= SIZE_KB;
                break;
            case SIZE_MB:
                half *= SIZE_MB;
                break;
            case SIZE_GB:
                half *= SIZE_GB;
                break;
        }

        switch (to) {
            case SIZE_KB:
                half /= SIZE_KB;
                break;
            case SIZE_MB:
                half /= SIZE_MB;
                break;
            case SIZE_GB:
                half /= SIZE_GB;
                break;
        }

        return half;
    }

}
