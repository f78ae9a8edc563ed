/*
 * Picks a random quote string for a weather category. getWeatherIconType maps an icon code to a
 * type code, and getQuoteArray maps that type code to a string-array resource, falling back to the
 * sunny array for any code it does not match.
 */
package com.renrafen.lib.report;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

public class QuoteSortUtil {
    /**
     * Marker annotation only; since it lists no values, it documents the type parameter without
     * checking it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QuoteType {
    }

    /**
     * Returns one entry chosen uniformly at random. The chosen array must be non-empty, since
     * nextInt(0) throws. Null comes back only if the array lookup yields null.
     */
    @Nullable
    public static String getRandomQuote(Context context, int weatherType) {
        Random rand = new Random();
        String[] quotes = getQuoteArray(weatherType, context.getResources());
        if (quotes != null) {
            return quotes[rand.nextInt(quotes.length)];
        }
        return null;
    }

    /**
     * Types 0 and 1 both get the sunny quotes, as does any code without a case, such as 2, 5 or 9.
     */
    public static String[] getQuoteArray(@QuoteType final int type, Resources res) {
        switch (type) {
            case 0:
                return res.getStringArray(com.renrafen.lib.report.impl.R.array.array_quote_sunny);
            case 1:
                return res.getStringArray(com.renrafen.lib.report.impl.R.array.array_quote_sunny);
            case 3:
                return res.getStringArray(com.renrafen.lib.report.impl.R.array.array_quote_overcast);
            case 4:
                return res.getStringArray(com.renrafen.lib.report.impl.R.array.array_quote_rain);
            case 6:
                return res.getStringArray(com.renrafen.lib.report.impl.R.array.array_quote_snow);
            case 7:
                return res.getStringArray(com.renrafen.lib.report.impl.R.array.array_quote_thunder);
            case 8:
                return res.getStringArray(com.renrafen.lib.report.impl.R.array.array_quote_fog);
            default:
        }

        return res.getStringArray(com.renrafen.lib.report.impl.R.array.array_quote_sunny);
    }


    /**
     * Maps icon codes to the type codes that getQuoteArray reads. E.g. 16 gives 7, the thunder
     * quotes, while 33 gives 2, which has no quote case and so falls back to sunny. Codes not
     * listed give 0.
     */
    public static int getWeatherIconType(int weatherIcon){
        int iconType = 0;
        final int icon = weatherIcon;
        switch (icon) {
            case 1:
            case 30:
            case 31:
                iconType = 1;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 34:
            case 35:
            case 36:
                iconType = 3;
                break;
            case 5:
            case 11:
            case 37:
            case 38:
                iconType = 8;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 25:
            case 39:
            case 40:
            case 41:
            case 42:
                iconType = 4;
                break;
            case 16:
            case 17:
                iconType = 7;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 43:
            case 44:
                iconType = 6;
                break;
            case 24:
            case 26:
            case 29:
                iconType = 5;
                break;
            case 32:
                iconType = 9;
                break;
            case 33:
                iconType = 2;
                break;
            default:
                iconType = 0;
                break;
        }
        return iconType;
    }
}
