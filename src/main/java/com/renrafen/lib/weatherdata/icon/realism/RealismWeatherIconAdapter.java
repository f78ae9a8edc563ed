/*
 * Maps icon codes to drawables in groups. Codes that share a sky share one case, and isDaytime
 * picks the day or night drawable where a group has both.
 */
package com.renrafen.lib.weatherdata.icon.realism;

import android.content.Context;

import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;
import com.renrafen.lib.weatherdata.utils.DateUtils;

/**
 * The library's own weather icons (realistic style) for the icon codes 1-44, in the same families
 * as the app's ReportWeatherIconAdapter; a clear, cloudy, rain or snow sky has a night version.
 */
public class RealismWeatherIconAdapter implements IWeatherIconAdapter {

    @Override
    public int getIconRes(Context context, int status) {
        // With no time-of-day flag given, day or night comes from DateUtils.isLight at call time,
        // not from the forecast part's own isDay.
        return getIconRes(context, status, DateUtils.isLight(context));
    }

    @Override
    public int getIconRes(Context context, int status, boolean isDaytime) {
        // Groups with a single drawable ignore isDaytime, so codes 7 and 8, thunder, hail, sleet,
        // hot, cold and storm look the same at night.
        switch (status) {
            case 1:
            case 2:
            case 33:
            case 34:
                return isDaytime ? R.drawable._lib_weatherdatalib_ic_sunny : R.drawable._lib_weatherdatalib_ic_moon;
            case 3:
            case 4:
            case 6:
            case 35:
            case 36:
            case 38:
                return isDaytime ? R.drawable._lib_weatherdatalib_ic_cloudy : R.drawable._lib_weatherdatalib_ic_cloudy_n;
            case 7:
            case 8:
                return R.drawable._lib_weatherdatalib_ic_big_cloudy;
            case 5:
            case 11:
            case 37:
                return isDaytime ? R.drawable._lib_weatherdatalib_ic_fog : R.drawable._lib_weatherdatalib_ic_mist_n;
            case 12:
            case 13:
            case 14:
            case 39:
            case 40:
                // Codes 12-14, 39 and 40 share one day and night rain pair, while 18 has its own
                // heavier pair.
                return isDaytime ? R.drawable._lib_weatherdatalib_ic_rain_d : R.drawable._lib_weatherdatalib_ic_rain_n;
            case 18:
                return isDaytime ? R.drawable._lib_weatherdatalib_ic_big_rain : R.drawable._lib_weatherdatalib_ic_big_rain_n;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                return R.drawable._lib_weatherdatalib_ic_thunder;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 43:
            case 44:
                return isDaytime ? R.drawable._lib_weatherdatalib_ic_snow_d : R.drawable._lib_weatherdatalib_ic_snow_n;
            case 24:
            case 25:
                return R.drawable._lib_weatherdatalib_ic_hail;
            case 26:
            case 29:
                return R.drawable._lib_weatherdatalib_ic_sleet;
            case 30:
                return R.drawable._lib_weatherdatalib_ic_hot;
            case 31:
                return R.drawable._lib_weatherdatalib_ic_cold;
            case 32:
                return R.drawable._lib_weatherdatalib_ic_storm;
            // This catches every code without a case, such as 9, 10, 27 and 28, anything outside
            // 1-44, and WeatherData.MISSING (-999); status 9, for example, gets the unknown icon.
            default:
                return R.drawable._lib_weatherdatalib_ic_unknow;
        }
    }
}
