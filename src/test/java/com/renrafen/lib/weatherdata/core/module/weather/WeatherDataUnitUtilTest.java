/*
 * Checks WeatherDataUnitUtil's speed and temperature conversions under a French locale, where
 * temperatures show in °C and a missing value passes through unchanged.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataUnitUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "fr-rFR")
    public void speedsAndTemperaturesInTheShownUnits() {
        // 25 mph is 11.2 m/s, force 6; outside the °F countries 77 °F shows as 25 °C
        assertEquals(11.2f, WeatherDataUnitUtil.getSpeedVal(context, 25, "mps"), 0.001f);
        // Within 0.001 of 11.2 means the m/s value is rounded: 25 × 0.44704 gives 11.176, which
        // shows as 11.2.
        assertEquals(6, (int) WeatherDataUnitUtil.getSpeedVal(context, 25, "BFT"));
        // 0.5 mph lies at the bottom of the Beaufort scale, force 0.
        assertEquals(0, (int) WeatherDataUnitUtil.getSpeedVal(context, 0.5f, "BFT"));
        // (77 − 32) × 5 / 9 = 25.
        assertEquals(25, WeatherDataUnitUtil.getTemperatureVal(context, 77));
        assertEquals(WeatherData.MISSING, WeatherDataUnitUtil.getTemperatureVal(context, WeatherData.MISSING));
    }
}
