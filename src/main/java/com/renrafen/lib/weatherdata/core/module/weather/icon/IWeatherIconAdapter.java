package com.renrafen.lib.weatherdata.core.module.weather.icon;

import android.content.Context;

/**
 * Maps a weather icon code (1-44, see WeatherData.DayOrNightTime.weatherIcon) to a drawable.
 */
public interface IWeatherIconAdapter {

    /**
     * Day or night as it is now (DateUtils.isLight).
     */
    int getIconRes(Context context, int status);

    int getIconRes(Context context, int status, boolean isDaytime);
}
