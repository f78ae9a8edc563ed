package com.renrafen.lib.weatherdata.icon.realism;

public final class R {

    public static final class drawable {
        public static final int _lib_weatherdatalib_ic_big_cloudy = 2131230745;
        public static final int _lib_weatherdatalib_ic_big_rain = 2131230746;
        public static final int _lib_weatherdatalib_ic_big_rain_n = 2131230747;
        public static final int _lib_weatherdatalib_ic_cloudy = 2131230748;
        public static final int _lib_weatherdatalib_ic_cloudy_n = 2131230749;
        public static final int _lib_weatherdatalib_ic_cold = 2131230750;
        public static final int _lib_weatherdatalib_ic_fog = 2131230751;
        public static final int _lib_weatherdatalib_ic_hail = 2131230752;
        public static final int _lib_weatherdatalib_ic_hot = 2131230753;
        public static final int _lib_weatherdatalib_ic_mist_n = 2131230754;
        public static final int _lib_weatherdatalib_ic_moon = 2131230755;
        public static final int _lib_weatherdatalib_ic_rain_d = 2131230756;
        public static final int _lib_weatherdatalib_ic_rain_n = 2131230757;
        public static final int _lib_weatherdatalib_ic_sleet = 2131230758;
        public static final int _lib_weatherdatalib_ic_snow_d = 2131230759;
        public static final int _lib_weatherdatalib_ic_snow_n = 2131230760;
        public static final int _lib_weatherdatalib_ic_storm = 2131230761;
        public static final int _lib_weatherdatalib_ic_sunny = 2131230762;
        public static final int _lib_weatherdatalib_ic_thunder = 2131230763;
        public static final int _lib_weatherdatalib_ic_unknow = 2131230764;
    }

    public static final class string {
        public static final int app_name = 2131820696;
    }
}
