package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;

import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A forecast as the weather service sends it: current conditions and one entry a day from today
 * on. Raw values are in the service's units (temperatures in °F, wind speed in mph, percentages);
 * the show* methods give them in the user's units. A value the service did not send is MISSING.
 */
public class WeatherData {

    public static final int MISSING = -999;

    /**
     * True when the forecast has days and its first day is today; a forecast fetched on an earlier
     * day is not.
     */
    public boolean canUse;
    public CurrentConditions currentConditions = new CurrentConditions();
    public List<Day> dayForecast = new ArrayList<>();

    public static class CurrentConditions {
        public Aqi aqi = new Aqi();
    }

    public static class Aqi {
        public Density density = new Density();
    }

    public static class Density {
        /** µg/m³ */
        public float pm25 = MISSING;
    }

    public static class Day {
        /** Local midnight of the day. */
        public long localMills;
        /** yyyy-MM-dd */
        public String observationTime;
        public int probabilityOfPrecipitation = MISSING;
        public int humidityAvg = MISSING;
        public DayOrNightTime dayTime = new DayOrNightTime(true);

        public String showObservationTime(Context context) {
            return observationTime;
        }

        /** Percent, 0 when the service sent none. */
        public int showProbabilityOfPrecipitation(Context context) {
            return probabilityOfPrecipitation == MISSING ? 0 : probabilityOfPrecipitation;
        }

        /** Short weekday name, e.g. "Sat". */
        public String showDayCode(Context context) {
            return new SimpleDateFormat("EEE", Locale.getDefault()).format(localMills);
        }
    }

    public static class DayOrNightTime {
        public final boolean isDay;
        /** Icon code 1-44 (1 sunny ... 44 mostly cloudy with snow), as the icon adapters map it. */
        public int weatherIcon = MISSING;
        public String txtShort = "";
        /** °F */
        public int highTemperature = MISSING;
        public int lowTemperature = MISSING;
        /** mph */
        public float windSpeed = MISSING;

        public DayOrNightTime(boolean isDay) {
            this.isDay = isDay;
        }

        public String showTxtShort(Context context) {
            return txtShort;
        }

        public int showHighTemperature(Context context) {
            return WeatherDataUnitUtil.getTemperatureVal(context, highTemperature);
        }

        public int showLowTemperature(Context context) {
            return WeatherDataUnitUtil.getTemperatureVal(context, lowTemperature);
        }

        public int showWeatherIconRes(Context context, IWeatherIconAdapter adapter) {
            return adapter.getIconRes(context, weatherIcon, isDay);
        }
    }

    /**
     * Reads the service's answer: {"current":{"pm25":..}, "days":[{"date":"yyyy-MM-dd",
     * "precip":.., "humidity":.., "day":{"icon":.., "text":.., "high":.., "low":.., "wind":..}},
     * ...]}. Absent or null values become MISSING.
     */
    public static WeatherData parse(JSONObject json) throws JSONException {
        WeatherData data = new WeatherData();
        JSONObject current = json.optJSONObject("current");
        if (current != null) {
            data.currentConditions.aqi.density.pm25 = (float) current.optDouble("pm25", MISSING);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JSONArray days = json.getJSONArray("days");
        for (int i = 0; i < days.length(); i++) {
            JSONObject item = days.getJSONObject(i);
            Day day = new Day();
            day.observationTime = item.getString("date");
            try {
                day.localMills = dateFormat.parse(day.observationTime).getTime();
            } catch (ParseException e) {
                throw new JSONException("bad date " + day.observationTime);
            }
            day.probabilityOfPrecipitation = item.optInt("precip", MISSING);
            day.humidityAvg = item.optInt("humidity", MISSING);
            readPart(item.optJSONObject("day"), day.dayTime);
            data.dayForecast.add(day);
        }
        String today = dateFormat.format(Calendar.getInstance().getTime());
        data.canUse = !data.dayForecast.isEmpty() && today.equals(data.dayForecast.get(0).observationTime);
        return data;
    }

    private static void readPart(JSONObject part, DayOrNightTime time) {
        if (part == null) {
            return;
        }
        time.weatherIcon = part.optInt("icon", MISSING);
        time.txtShort = part.isNull("text") ? "" : part.optString("text", "");
        time.highTemperature = part.optInt("high", MISSING);
        time.lowTemperature = part.optInt("low", MISSING);
        time.windSpeed = (float) part.optDouble("wind", MISSING);
    }
}
