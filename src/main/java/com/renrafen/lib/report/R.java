package com.renrafen.lib.report;

public final class R {
  public static final class color {
    public static final int black80 = 2131099713;
    public static final int black_10 = 2131099714;
    public static final int black_100 = 2131099715;
    public static final int black_15 = 2131099716;
    public static final int black_20 = 2131099717;
    public static final int black_25 = 2131099718;
    public static final int black_30 = 2131099719;
    public static final int black_35 = 2131099720;
    public static final int black_40 = 2131099721;
    public static final int black_5 = 2131099722;
    public static final int black_50 = 2131099723;
    public static final int black_55 = 2131099724;
    public static final int black_60 = 2131099725;
    public static final int black_70 = 2131099726;
    public static final int black_75 = 2131099727;
    public static final int black_80 = 2131099728;
    public static final int black_90 = 2131099729;
    public static final int black_95 = 2131099730;
    public static final int green_40 = 2131099835;
    public static final int green_80 = 2131099836;
    public static final int transparent = 2131099925;
    public static final int white_10 = 2131099984;
    public static final int white_100 = 2131099985;
    public static final int white_20 = 2131099986;
    public static final int white_30 = 2131099987;
    public static final int white_40 = 2131099988;
    public static final int white_50 = 2131099989;
    public static final int white_60 = 2131099990;
    public static final int white_70 = 2131099991;
    public static final int white_75 = 2131099992;
    public static final int white_80 = 2131099993;
    public static final int white_90 = 2131099994;
    public static final int white_95 = 2131099995;
  }
  public static final class string {
    public static final int app_name = 2131820696;
  }
}
