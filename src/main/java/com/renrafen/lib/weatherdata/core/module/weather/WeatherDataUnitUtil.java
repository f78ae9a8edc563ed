package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Converts the service's units (°F, mph) into what is shown. WeatherData.MISSING stays
 * MISSING.
 */
public class WeatherDataUnitUtil {

    /** Countries that read temperatures in °F; everyone else reads °C. */
    public static final List<String> FAHRENHEIT_COUNTRIES = Arrays.asList("US", "BS", "BZ", "KY", "LR", "MM", "PW");

    /** Upper bounds in m/s of Beaufort forces 0 to 11; anything above is force 12. */
    public static final float[] BEAUFORT_LIMITS = {0.3f, 1.6f, 3.4f, 5.5f, 8.0f, 10.8f, 13.9f, 17.2f, 20.8f, 24.5f, 28.5f, 32.7f};

    /**
     * A temperature in °F in the unit of the user's country, rounded.
     */
    public static int getTemperatureVal(Context context, int fahrenheit) {
        if (fahrenheit == WeatherData.MISSING
                || FAHRENHEIT_COUNTRIES.contains(Locale.getDefault().getCountry())) {
            return fahrenheit;
        }
        return Math.round((fahrenheit - 32) * 5f / 9f);
    }

    /**
     * A wind speed in mph in the given unit: "mps" (m/s) and "kmh" to one decimal, "BFT" the
     * Beaufort force, anything else mph.
     */
    public static float getSpeedVal(Context context, float mph, String unit) {
        if (mph == WeatherData.MISSING) {
            return mph;
        }
        float mps = mph * 0.44704f;
        switch (unit) {
            case "mps":
                return Math.round(mps * 10) / 10f;
            case "kmh":
                return Math.round(mph * 16.09344f) / 10f;
            case "BFT":
                int force = 0;
                while (force < BEAUFORT_LIMITS.length && mps >= BEAUFORT_LIMITS[force]) {
                    force++;
                }
                return force;
            default:
                return mph;
        }
    }
}
