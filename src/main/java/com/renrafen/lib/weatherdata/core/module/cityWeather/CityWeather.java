package com.renrafen.lib.weatherdata.core.module.cityWeather;

import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * A place and its forecast.
 */
public class CityWeather {

    public CityData cityData = new CityData();
    public WeatherData weatherData;

    public static class CityData {
        /** The place's name, e.g. "Lyon". */
        public String cityName;
        /** The name to show with its region, e.g. "Lyon, Auvergne-Rhône-Alpes". */
        public String showAddressName;
        public double latitude;
        public double longitude;
        /** Found from the device's location rather than chosen. */
        public boolean autoLocation;
    }

    public boolean isAutoLocationCity() {
        return cityData.autoLocation;
    }
}
