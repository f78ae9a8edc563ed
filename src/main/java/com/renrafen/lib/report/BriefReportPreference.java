/*
 * Every setting lives in one private SharedPreferences file. Values are read through the
 * getBoolean/getInt helpers and written with apply(), so a read right after a write in the same
 * process already sees the new value. Host switches and user choices sit under separate keys and
 * are combined only in isMorningEnabled and isNightEnabled. The daily trigger and show counters
 * are stored beside the date they belong to.
 */
package com.renrafen.lib.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored report settings. The switches are the host's (ReportManger: show the morning, night or
 * notification report at all); "enabled" is the user's choice on the report screen's checkbox.
 * A report triggers only when both are on. The state is 1 while the user has turned the report
 * off, and the report screen then offers to subscribe again instead of its content.
 */
public class BriefReportPreference {

    public static final String PREFS = "lib_brief_report";

    /**
     * Each call looks the file up by name again; Android hands back the same cached instance
     * within a process.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean isMorningReportOpen(Context context) {
        // Morning and night switches default to on and the notification switch to off, until the
        // host writes them.
        return getBoolean(context, "morning_switch", true);
    }

    public static void setMorningReportSwitch(Context context, boolean open) {
        putBoolean(context, "morning_switch", open);
    }

    public static boolean isNightReportOpen(Context context) {
        return getBoolean(context, "night_switch", true);
    }

    public static void setNightReportSwitch(Context context, boolean open) {
        putBoolean(context, "night_switch", open);
    }

    public static boolean isNotificationReportOpen(Context context) {
        return getBoolean(context, "notification_switch", false);
    }

    public static void setNotificationReportSwitch(Context context, boolean open) {
        putBoolean(context, "notification_switch", open);
    }

    public static void setMorningReportEnabled(Context context, boolean enabled) {
        putBoolean(context, "morning_enabled", enabled);
    }

    public static void setEveningReportEnabled(Context context, boolean enabled) {
        putBoolean(context, "evening_enabled", enabled);
    }

    public static boolean isMorningEnabled(Context context) {
        // Both halves default to true, so a fresh install counts as enabled.
        return isMorningReportOpen(context) && getBoolean(context, "morning_enabled", true);
    }

    public static boolean isNightEnabled(Context context) {
        // Pairs the night switch with the "evening_enabled" key, so setEveningReportEnabled is
        // what turns the user's night choice off.
        return isNightReportOpen(context) && getBoolean(context, "evening_enabled", true);
    }

    public static int getMorningReportState(Context context) {
        // Reads the user choice alone and ignores the host switch: 0 while enabled (the default),
        // 1 after the user turned it off.
        return getBoolean(context, "morning_enabled", true) ? 0 : 1;
    }

    public static int getEveningReportState(Context context) {
        return getBoolean(context, "evening_enabled", true) ? 0 : 1;
    }

    public static int getMorningTriggerCount(Context context) {
        // Counts read 0 when never written; they are plain stored values, with no increment or
        // daily reset in this class.
        return getInt(context, "morning_trigger_count");
    }

    public static void setMorningTriggerCount(Context context, int count) {
        putInt(context, "morning_trigger_count", count);
    }

    public static int getNightTriggerCount(Context context) {
        return getInt(context, "night_trigger_count");
    }

    public static void setNightTriggerCount(Context context, int count) {
        putInt(context, "night_trigger_count", count);
    }

    public static int getMorningShowCount(Context context) {
        return getInt(context, "morning_show_count");
    }

    public static void setMorningShowCount(Context context, int count) {
        putInt(context, "morning_show_count", count);
    }

    public static int getNightShowCount(Context context) {
        return getInt(context, "night_show_count");
    }

    public static void setNightShowCount(Context context, int count) {
        putInt(context, "night_show_count", count);
    }

    /**
     * yyyyMMdd of the day the trigger counts belong to; "" before the first check.
     */
    public static String getLastDate(Context context) {
        return prefs(context).getString("last_date", "");
    }

    public static void setLastDate(Context context, String date) {
        // Stores whatever string it is given; keeping the yyyyMMdd form is up to the caller.
        prefs(context).edit().putString("last_date", date).apply();
    }
}
