/*
 * Holds event-name and parameter strings for usage tracking, plus static helpers that pass an
 * event to the StatisticalManager singleton and then echo it to Logcat through logd. Every sender
 * first returns silently when the context is null. The sender overloads differ in where the
 * parameter map comes from: the caller's map, no map, one pair, five pairs, or a map built from
 * the current permission state. The overload that takes a caller's map uses sendAllEvent. All
 * other senders use StatisticalManager.sendEvent with Integer.MAX_VALUE as the int argument. In
 * each sender the report is made before the log line.
 */
package com.pririvo.constant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * track event
 */

public class TrackEvent {
    /**
     * Log tag for every line that logd writes.
     */
    public static final String TAG = "TrackEvent";
    /**
     * Every string here is a compile-time constant, so Java copies its text into the classes that
     * use it. Changing a literal means rebuilding those callers too. The literal, not the
     * constant's name, is what gets passed to StatisticalManager.
     */
    public static final String home_pv = "home_pv";
    public static final String me_click = "me_click";
    public static final String me_resume = "me_resume";
    public static final String home_resume = "home_resume";

    /**
     * The literals keep the spelling "activiy". Renaming the constants leaves the sent text alone,
     * but editing a literal changes the event name that is reported.
     */
    public static final String user_activiy_20min = "user_activiy_20min";
    public static final String user_activiy_3day = "user_activiy_3day";
    public static final String user_activiy_24h = "user_activiy_24h";
    public static final String user_activiy_7day = "user_activiy_7day";


    public static final String ad_native_click = "ad_native_click";
    public static final String ad_native_loaded = "ad_native_loaded";
    public static final String ad_native_request = "ad_native_request";
    public static final String ad_native_show = "ad_native_show";

    public static final String key_junk = "junk";
    public static final String key_cpu = "cpu";
    public static final String key_security = "security";
    public static final String key_clean_size = "cleansize";
    /**
     * The literal is "have_net", not "security_click", so anything sent with this constant carries
     * the text "have_net".
     */
    public static final String key_security_click = "have_net";
    public static final String key_battery = "battery";
    public static final String key_boost = "boost";
    public static final String key_switch = "switch";
    public static final String key_case = "case";
    public static final String value_from_float_ball = "float_ball";
    /**
     * key_button and value_from_button hold the same text, "button", so they compare equal even
     * though they sit in different groups.
     */
    public static final String key_button = "button";

    public static final String value_from_button = "button";
    public static final String value_from_guide = "guide";
    public static final String value_from_noticebar = "noticebar";
    public static final String value_from_pageguide = "pageguide";
    public static final String value_from_notice = "notice";
    public static final String value_from_result = "result";
    public static final String value_from_shortcut = "shortcut";
    public static final String value_from_exitdialog = "exit_guide";
    public static final String value_from_optimize = "optimize";


    public static final String key_count = "count";
    public static final String key_start_pv = "first";

    public static final String start_pv = "start_pv";
    public static final String start_click = "start_click";
    public static final String security_click = "security_click";
    /**
     * GUIDE_SKIP is upper case in its literal as well, unlike most event names here, and it is
     * passed on exactly as written.
     */
    public static final String GUIDE_SKIP = "GUIDE_SKIP";
    public static final String USE_CLICK = "use_click";
    public static final String MAIN_PV = "main_pv";

    public static final String clean_click = "clean_click";
    public static final String boost_click = "boost_click";
    public static final String cooler_click = "cooler_click";
    public static final String saver_click = "saver_click";

    public static final String clean_scanning_pv = "clean_scanning_pv";
    public static final String clean_cleaning_pv = "clean_cleaning_pv";
    public static final String clean_scanresult_pv = "clean_scanresult_pv";

    public static final String cooler_scanning_pv = "cooler_scanning_pv";
    public static final String cooler_scanresult_pv = "cooler_scanresult_pv";

    public static final String saver_scanning_pv = "saver_scanning_pv";
    public static final String saver_scanresult_pv = "saver_scanresult_pv";

    public static final String boost_scanning_pv = "boost_scanning_pv";
    public static final String boost_boosting_pv = "boost_boosting_pv";
    public static final String boost_scanresult_pv = "boost_scanresult_pv";

    public static final String clean_confirm_click = "clean_confirm_click";
    public static final String cooler_confirm_click = "cooler_confirm_click";
    public static final String saver_confirm_click = "saver_confirm_click";
    public static final String BOOST_ONEDAY = "boost_oneday";
    public static final String CLEAN_3_ONEDAY = "clean_3oneday";
    public static final String security_scanning_pv = "security_scanning_pv";
    public static final String security_scanresult_pv = "security_scanresult_pv";
    public static final String ANTI_VIRUS = "anti_virus";
    public static final String SCAN_VIRUS = "scan_virus";
    public static final String NOTICE_UNINSTALL = "notice_uninstall";
    public static final String NOTICE_SHOW = "notice_show";

    public static final String result_page = "result_page";
    public static final String result_page_click = "result_page_click";

    public static final String STORAGE_30 = "storage_30";
    public static final String MEMORY_LOW = "memory_low";
    public static final String MEMORY_3_ONEDAY = "memory_3oneday";

    public static final String cooler_saving_pv = "cooler_saving_pv";

    public static final String  saver_saving_pv = "saver_saving_pv";

    public static final String notice_security_show = "notice_security_show";
    public static final String notice_security_click = "notice_security_click";
    public static final String notice_cleanjunk_show = "notice_cleanjunk_show";
    public static final String notice_cleanjunk_click = "notice_cleanjunk_click";
    public static final String notice_cpucooler_show = "notice_cpucooler_show";
    public static final String notice_cpucooler_click = "notice_cpucooler_click";
    public static final String notice_boost_show = "notice_boost_show";
    public static final String notice_boost_click = "notice_boost_click";
    public static final String notice_saver_show = "notice_saver_show";
    public static final String notice_saver_click = "notice_saver_click";
    /**
     * The tiered names end in 5, 10, 15, 20, 30, 40 and 50. Nothing in this class builds these
     * names from numbers, so a new tier needs its own constant.
     */
    public static final String ANTIVIRUS_TIMES_5 = "antivirus_times_5";
    public static final String ANTIVIRUS_TIMES_10 = "antivirus_times_10";
    public static final String ANTIVIRUS_TIMES_15 = "antivirus_times_15";
    public static final String ANTIVIRUS_TIMES_20 = "antivirus_times_20";
    public static final String ANTIVIRUS_TIMES_30 = "antivirus_times_30";
    public static final String ANTIVIRUS_TIMES_40 = "antivirus_times_40";
    public static final String ANTIVIRUS_TIMES_50 = "antivirus_times_50";

    public static final String BOOST_TIMES_5 = "boost_times_5";
    public static final String BOOST_TIMES_10 = "boost_times_10";
    public static final String BOOST_TIMES_15 = "boost_times_15";
    public static final String BOOST_TIMES_20 = "boost_times_20";
    public static final String BOOST_TIMES_30 = "boost_times_30";
    public static final String BOOST_TIMES_40 = "boost_times_40";
    public static final String BOOST_TIMES_50 = "boost_times_50";

    public static final String CPU_TIMES_5 = "cpu_times_5";
    public static final String CPU_TIMES_10 = "cpu_times_10";
    public static final String CPU_TIMES_15 = "cpu_times_15";
    public static final String CPU_TIMES_20 = "cpu_times_20";
    public static final String CPU_TIMES_30 = "cpu_times_30";
    public static final String CPU_TIMES_40 = "cpu_times_40";
    public static final String CPU_TIMES_50 = "cpu_times_50";

    public static final String  BATTERY_TIMES_5 = "battery_times_5";
    public static final String BATTERY_TIMES_10 = "battery_times_10";
    public static final String BATTERY_TIMES_15 = "battery_times_15";
    public static final String BATTERY_TIMES_20 = "battery_times_20";
    public static final String BATTERY_TIMES_30 = "battery_times_30";
    public static final String BATTERY_TIMES_40 = "battery_times_40";
    public static final String BATTERY_TIMES_50 = "battery_times_50";

    public static final String CLEAN_TIMES_5 = "clean_times_5";
    public static final String CLEAN_TIMES_10 = "clean_times_10";
    public static final String CLEAN_TIMES_15 = "clean_times_15";
    public static final String CLEAN_TIMES_20 = "clean_times_20";
    public static final String CLEAN_TIMES_30 = "clean_times_30";
    public static final String CLEAN_TIMES_40 = "clean_times_40";
    public static final String CLEAN_TIMES_50 = "clean_times_50";

    public static final String RESULT_RETENTION_7DAYS_5 = "result_retention_7days_5";
    public static final String RESULT_RETENTION_7DAYS_10 = "result_retention_7days_10";
    public static final String RESULT_RETENTION_7DAYS_15 = "result_retention_7days_15";
    public static final String RESULT_RETENTION_7DAYS_20 = "result_retention_7days_20";
    public static final String RESULT_RETENTION_7DAYS_30 = "result_retention_7days_30";
    public static final String RESULT_RETENTION_7DAYS_40 = "result_retention_7days_40";
    public static final String RESULT_RETENTION_7DAYS_50 = "result_retention_7days_50";

    public static final String RESULT_RETENTION_3DAYS_5 = "result_retention_3days_5";
    public static final String RESULT_RETENTION_3DAYS_10 = "result_retention_3days_10";
    public static final String RESULT_RETENTION_3DAYS_15 = "result_retention_3days_15";
    public static final String RESULT_RETENTION_3DAYS_20 = "result_retention_3days_20";
    public static final String RESULT_RETENTION_3DAYS_30 = "result_retention_3days_30";
    public static final String RESULT_RETENTION_3DAYS_40 = "result_retention_3days_40";
    public static final String RESULT_RETENTION_3DAYS_50 = "result_retention_3days_50";

    public static final String setting_pv = "setting_pv";

    public static final String setting_notification_pv = "setting_notification_pv";
    public static final String setting_notification_ondestroy = "setting_notification_ondestroy";

    public static final String setting_chargingimprover_pv = "setting_chargingimprover_pv";
    public static final String setting_chargingimprover_ondestroy = "setting_chargingimprover_ondestroy";

    public static final String batteryoptimize_intro_show = "batteryoptimize_intro_show";
    public static final String batteryoptimize_intro_open = "batteryoptimize_intro_open";
    public static final String batteryoptimize_use_show = "batteryoptimize_use_show";
    public static final String batteryoptimize_use_click = "batteryoptimize_use_click";
    public static final String batteryoptimize_use = "batteryoptimize_use";

    public static final String NOTICE_UNINSTALL_SHOW = "notice_uninstall_show";
    public static final String NOTICE_UNINSTALL_CLICK = "notice_uninstall_click";

    public static final String PERMISSION_FILEACCESS = "permission_fileaccess";
    public static final String permission_fileaccess_successed = "permission_fileaccess_successed";
    public static final String permission_fileaccess_failed = "permission_fileaccess_failed";

    public static final String FIRST_OPEN = "first_open";
    public static final String SPLASH_PV = "splash_pv";
    public static final String GUIDE_PV = "guide_pv";
    public static final String LAUNCH_PV = "launch_pv";


    public static final String pageguide_security = "pageguide_security";
    public static final String pageguide_security_click = "pageguide_security_click";
    /**
     * Formats the map as "key>value " pairs in the map's own iteration order and writes one debug
     * line of the form "name:<name>\t<pairs>". For example, event "e" with map {from=x} logs
     * "name:e\tfrom>x ".
     */
    public static void logd(Context context, String name, Map<String, String> value) {

        StringBuilder values = new StringBuilder();
        // A null map is allowed here because two senders pass null. The builder then stays empty
        // and the line ends right after the tab.
        if (value != null) {
            Set<Map.Entry<String, String>> entrys = value.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrys.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String,String> kv = iterator.next();
                values.append(kv.getKey()).append(">").append(kv.getValue()).append(" ");
            }
        }

        Log.d(TAG, "name:" + name + "\t" + values.toString());

    }
    /**
     * 发送sent event亊件
     *
     * @param context
     * @param event
     */
    public static void sendEvent(Context context, String event, Map<String, String> value) {
       // A null context ends the call before anything is reported or logged. The other senders
       // begin with the same guard.
       if (context == null) return;

        // This is the only sender that uses sendAllEvent. It hands over the caller's map as given,
        // which may be null. Logging follows the report, so if the report call throws, the log
        // line is skipped.
        StatisticalManager.getInstance().sendAllEvent(context, event, value);
        logd(context, event, value);
    }
    /**
     * 发送sent event亊件
     *
     * @param context
     * @param event
     */
    public static void sendEvent(Context context, String event) {
        if (context == null) return;

        // Reports the bare event with no parameter map, passing Integer.MAX_VALUE as the int
        // argument. A null map is then given to logd, so only the name is logged.
        StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, event);
        logd(context, event, null);
    }

    /**
     * 发送信息脱敏敬感
     * @param context
     * @param event
     */
    public static void sendSensitivityEvent(Context context, String event){
        if (context == null) return;

        // Differs from the bare sendEvent only in the extra false argument passed to
        // StatisticalManager.
        StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, false, event);
        logd(context, event, null);
    }

    /**
     * 发送权限的埋点
     *
     * @param context
     * @param from      从哪里发送的该权限引导请求
     * @param sendEvent
     */
    public static void sendPermissionEvent(Context context, String from, String sendEvent) {
        if (context == null) return;

        // TextUtils.isEmpty is true for both null and "", so an unset source or event name drops
        // the event without reporting or logging anything.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(sendEvent)) return;
        Map<String, String> data = new HashMap<>();
        data.put("from", from);
        // Both permission flags are read at send time and stored as "true" or "false" strings. For
        // example, accessibility on and overlay off gives ability=true and overlay=false alongside
        // from.
        data.put("ability", String.valueOf(SystemUtils.isAccessibilitySettingsOn(context)));
        data.put("overlay", String.valueOf(FloatingWindowManager.canDrawOverlayViews(context)));
        // Goes through the map overload, so the report uses sendAllEvent and all three entries are
        // also logged.
        sendEvent(context, sendEvent, data);
    }

    /**
     * 发送默认埋点event
     * @param context
     * @param event
     * @param key1
     * @param value1
     * @param key2
     * @param value2
     * @param key3
     * @param value3
     * @param key4
     * @param value4
     * @param key5
     * @param value5
     */
    public static void sendEvent(Context context, String event, String key1, String value1, String key2, String value2, String key3,
                                 String value3, String key4, String value4, String key5, String value5) {
        // The guard runs before the map is built, so a null context costs no allocation.
        if (context == null) return;

        // Pairs go into a HashMap in argument order, so a repeated key keeps only the later value.
        // For example, key1="a" and key3="a" leave a->value3, and the map ends up with four
        // entries instead of five. HashMap also accepts null keys and null values, so null keys
        // passed in several slots collapse into one entry.
        HashMap<String, String> value = new HashMap<>();
        value.put(key1,value1);
        value.put(key2,value2);
        value.put(key3,value3);
        value.put(key4,value4);
        value.put(key5,value5);
        // Unlike the map overload, this calls sendEvent rather than sendAllEvent. The logged pairs
        // follow HashMap iteration order, not argument order.
        StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, event, value);
        logd(context, event, value);
    }

    public static void sendEvent(Context context, String event, String key, String value) {
        if (context == null) return;

        // The caller's value is copied into a new one-entry map. A null key is accepted and sent
        // as an entry, like any other key.
        HashMap<String, String> value1 = new HashMap<>();
        value1.put(key, value);
        StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, event, value1);
        // Logs the same single pair after the report, for example "name:e\tk>v ".
        logd(context, event, value1);
    }
}
