package com.renrafen.lib.weatherdata.impl;

public final class R {

    public static final class string {
        public static final int _lib_weatherdata_refresh_time_1h = 2131820562;
        public static final int _lib_weatherdata_refresh_time_30m = 2131820563;
        public static final int _lib_weatherdata_refresh_time_3h = 2131820564;
        public static final int _lib_weatherdata_refresh_time_6h = 2131820565;
        public static final int app_name = 2131820696;
        public static final int current_location = 2131820969;
        public static final int dialog_searching = 2131821030;
        public static final int marning_no_data = 2131821319;
        public static final int smart_report_setting_weather_today_description = 2131821613;
        public static final int smart_report_setting_weather_today_title = 2131821614;
        public static final int smart_report_setting_weather_tomorrow_description = 2131821615;
        public static final int smart_report_setting_weather_tomorrow_title = 2131821616;
        public static final int smart_report_smarthi_content_cloudy_today = 2131821617;
        public static final int smart_report_smarthi_content_cloudy_tomorrow = 2131821618;
        public static final int smart_report_smarthi_content_default_today = 2131821619;
        public static final int smart_report_smarthi_content_default_tomorrow = 2131821620;
        public static final int smart_report_smarthi_content_foggy_today = 2131821621;
        public static final int smart_report_smarthi_content_foggy_tomorrow = 2131821622;
        public static final int smart_report_smarthi_content_freezing_today = 2131821623;
        public static final int smart_report_smarthi_content_freezing_tomorrow = 2131821624;
        public static final int smart_report_smarthi_content_hail_today = 2131821625;
        public static final int smart_report_smarthi_content_hail_tomorrow = 2131821626;
        public static final int smart_report_smarthi_content_rain_today = 2131821627;
        public static final int smart_report_smarthi_content_rain_tomorrow = 2131821628;
        public static final int smart_report_smarthi_content_sleet_today = 2131821629;
        public static final int smart_report_smarthi_content_sleet_tomorrow = 2131821630;
        public static final int smart_report_smarthi_content_snow_today = 2131821631;
        public static final int smart_report_smarthi_content_snow_tomorrow = 2131821632;
        public static final int smart_report_smarthi_content_storm_today = 2131821633;
        public static final int smart_report_smarthi_content_storm_tomorrow = 2131821634;
        public static final int smart_report_smarthi_content_sweltering_today = 2131821635;
        public static final int smart_report_smarthi_content_sweltering_tomorrow = 2131821636;
        public static final int smart_report_smarthi_content_thunder_today = 2131821637;
        public static final int smart_report_smarthi_content_thunder_tomorrow = 2131821638;
        public static final int smart_report_smarthi_content_wind_today = 2131821639;
        public static final int smart_report_smarthi_content_wind_tomorrow = 2131821640;
        public static final int weather_widget_wait_for_location = 2131821868;
        public static final int wind_direction_e = 2131821913;
        public static final int wind_direction_ene = 2131821917;
        public static final int wind_direction_ese = 2131821918;
        public static final int wind_direction_n = 2131821919;
        public static final int wind_direction_ne = 2131821920;
        public static final int wind_direction_nne = 2131821921;
        public static final int wind_direction_nnw = 2131821922;
        public static final int wind_direction_nw = 2131821928;
        public static final int wind_direction_s = 2131821929;
        public static final int wind_direction_se = 2131821930;
        public static final int wind_direction_sse = 2131821936;
        public static final int wind_direction_ssw = 2131821937;
        public static final int wind_direction_sw = 2131821938;
        public static final int wind_direction_w = 2131821939;
        public static final int wind_direction_wnw = 2131821943;
        public static final int wind_direction_wsw = 2131821944;
    }
}
