/*
 * Checks that QuoteSortUtil maps weather icon numbers to quote arrays, first through
 * getWeatherIconType and then through getQuoteArray, and that a random quote comes from the array
 * for its icon.
 */
package com.renrafen.lib.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.renrafen.lib.report.impl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuoteSortUtilTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /**
     * Chains both lookups, so a wrong mapping in either step makes the array comparison fail.
     */
    private String[] quotesFor(int weatherIcon) {
        return QuoteSortUtil.getQuoteArray(QuoteSortUtil.getWeatherIconType(weatherIcon), res);
    }

    @Test
    public void quotesFollowTheWeather() {
        assertArrayEquals(res.getStringArray(R.array.array_quote_sunny), quotesFor(1));
        assertArrayEquals(res.getStringArray(R.array.array_quote_overcast), quotesFor(7));
        assertArrayEquals(res.getStringArray(R.array.array_quote_rain), quotesFor(18));
        assertArrayEquals(res.getStringArray(R.array.array_quote_snow), quotesFor(22));
        assertArrayEquals(res.getStringArray(R.array.array_quote_thunder), quotesFor(16));
        assertArrayEquals(res.getStringArray(R.array.array_quote_fog), quotesFor(11));
        // clear night (33) and windy (32) have no quotes of their own
        assertArrayEquals(res.getStringArray(R.array.array_quote_sunny), quotesFor(33));
        assertArrayEquals(res.getStringArray(R.array.array_quote_sunny), quotesFor(32));

        // A random quote cannot be compared with a single value, so the check is membership; icon
        // 12 is expected to fall in the same rain group as 18.
        String quote = QuoteSortUtil.getRandomQuote(RuntimeEnvironment.getApplication(), QuoteSortUtil.getWeatherIconType(12));
        assertTrue(Arrays.asList(res.getStringArray(R.array.array_quote_rain)).contains(quote));
    }
}
