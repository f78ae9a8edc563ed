/*
 * Maps an integer weather status code to drawables for the daily weather report: an icon, chosen
 * with or without a day/night flag, and a full background image. The icon methods implement
 * IWeatherIconAdapter, and the report view passes an instance to the library's showWeatherIconRes.
 * The report view calls getReportBgDrawableId directly. Both switches fall back to an unknown
 * drawable for any code they do not list, so no input throws.
 */
package com.pririvo.mvp.ui.report;

import android.content.Context;

import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;
import com.renrafen.lib.weatherdata.utils.DateUtils;
import com.pririvo.R;

public class ReportWeatherIconAdapter implements IWeatherIconAdapter {

    /**
     * Without an explicit flag, day or night is taken from DateUtils.isLight for the current
     * context and then resolved by the three-argument overload.
     */
    @Override
    public int getIconRes(Context context, int status) {
        return getIconRes(context, status, DateUtils.isLight(context));
    }

    @Override
    public int getIconRes(Context context, int status, boolean isDaytime) {
        // convert status code to image resource id
        int iconRes;
        // Only codes 1 and 33 depend on isDaytime, choosing the sunny or the night icon; every
        // other listed code gets one icon whatever the flag. Separate case groups map to the same
        // drawable (2 and 7 both give the cloudy icon), so changing one group's drawable leaves
        // the other group unchanged.
        switch (status) {
            case 1:
            case 33:
                if (isDaytime) {
                    iconRes = R.drawable.ic_weather_sunny;
                } else {
                    iconRes = R.drawable.ic_weather_night;
                }
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                iconRes = R.drawable.ic_weather_cloudy;
                break;
            case 5:
            case 37:
                iconRes = R.drawable.ic_weather_fog_mist;
                break;
            case 7:
            case 8:
            case 35:
            case 38:
                iconRes = R.drawable.ic_weather_cloudy;
                break;
            case 11:
                iconRes = R.drawable.ic_weather_fog_mist;
                break;
            case 12:
            case 13:
            case 14:
                iconRes = R.drawable.ic_weather_rain;
                break;
            case 15:
            case 18:
            case 40:
            case 41:
            case 42:
                iconRes = R.drawable.ic_weather_rain;
                break;
            case 16:
            case 17:
                iconRes = R.drawable.ic_weather_thunderstorm;
                break;
            case 19:
            case 22:
            case 43:
            case 44:
                iconRes = R.drawable.ic_weather_snow;
                break;
            case 20:
            case 21:
            case 23:
                iconRes = R.drawable.ic_weather_snow;
                break;
            case 25:
                iconRes = R.drawable.ic_weather_hail;
                break;
            case 26:
            case 29:
                iconRes = R.drawable.ic_weather_rain;
                break;
            case 30:
                iconRes = R.drawable.ic_weather_hot;
                break;
            case 31:
                iconRes = R.drawable.ic_weather_cold;
                break;
            case 32:
                iconRes = R.drawable.ic_weather_storm;
                break;
            case 34:
            case 36:
                iconRes = R.drawable.ic_weather_cloudy;
                break;
            case 39:
                iconRes = R.drawable.ic_weather_rain;
                break;
            // Codes not listed here give the unknown icon. These are 9, 10, 24, 27 and 28, plus
            // anything below 1 or above 44.
            default:
                iconRes = R.drawable.ic_weather_unkonw;
                break;
        }
        return iconRes;
    }

    /**
     * The background counterpart to the icon mapping, with no day/night split. Most groups match
     * the icons, but 26 and 29 take the snow background while their icon is rain.
     */
    public int getReportBgDrawableId(int status) {
        int bgRes;
        switch (status) {
            case 1:
            case 33:
                bgRes = R.drawable.lib_report_bg_sunny;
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
            case 38:
                bgRes = R.drawable.lib_report_bg_cloudy;
                break;
            case 5:
            case 11:
            case 37:
                bgRes = R.drawable.lib_report_bg_fog_mist;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 39:
            case 40:
            case 41:
            case 42:
                bgRes = R.drawable.lib_report_bg_rain;
                break;
            case 16:
            case 17:
                bgRes = R.drawable.lib_report_bg_thunderstorm;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 26:
            case 29:
            case 43:
            case 44:
                bgRes = R.drawable.lib_report_bg_snow;
                break;
            case 25:
                bgRes = R.drawable.lib_report_bg_hail;
                break;
            case 30:
                bgRes = R.drawable.lib_report_bg_very_hot;
                break;
            case 31:
                bgRes = R.drawable.lib_report_bg_very_cold;
                break;
            case 32:
                bgRes = R.drawable.lib_report_bg_storm;
                break;
            // The unlisted codes are the same as in the icon switch: 9, 10, 24, 27, 28 and
            // anything outside 1 to 44. They land on the unknown background.
            default:
                bgRes = R.drawable.lib_report_bg_unkown;
                break;
        }
        return bgRes;
    }

}
