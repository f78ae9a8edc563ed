/*
 * Static helpers store the app's flags, counters, timestamps and settings in two private
 * SharedPreferences files: most methods open the file named by SP_NAME straight from the Context,
 * while the rest go through getSharedPreferences(Context) and getEditor(Context), which open
 * SP_SETTING_NAME instead. Every getter hands back a fixed default when its key is absent, so an
 * unset key cannot be told apart from one stored with that default. Most writes use apply(), which
 * is asynchronous; a few use commit(), which writes before returning. The per-feature counter
 * setters read the current value, store it plus one, and send a TrackEvent when the new count hits
 * a milestone. Most feature and cooldown stamps are in seconds, but a few are in milliseconds, so
 * each getter must be read in the unit its own setter wrote.
 */
package com.pririvo.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;

import java.util.concurrent.TimeUnit;

public class Preferences {
    /**
     * Name of the main preferences file, used by most accessors here. The key strings below, not
     * the constant names, are what sit in the saved files, so changing a string makes values
     * already saved on devices unreachable.
     */
    public static final String SP_NAME = "oneboost";
    /**
     * Second preferences file, reached only through getSharedPreferences(Context) and
     * getEditor(Context); keys written there are not visible through SP_NAME, and the reverse also
     * holds.
     */
    public static final String SP_SETTING_NAME = "oneboost_sp";
    /**
     * Both coming-time keys hold a long exactly as the caller passes it; no unit conversion
     * happens in this class.
     */
    public static final String COMING_ALARM_TIME = "coming_time";
    public static final String COMING_SYSTEM_TIME = "system_time";
    public static final String APPLICATION_FIRST_ACTIVE = "active_first";
    public static final String APP_EXIT_COUNTS = "exit_counts";
    public static final String FINISH_COUNTS = "finish_counts";
    public static final String ACTIVE_DAY_CODE = "active_day_code";
    public static final String ACTIVE_DAY_TIME = "active_day_time";
    /**
     * The stored key text differs from the constant name; the value lives in the SP_SETTING_NAME
     * file and reads as true until set.
     */
    public static final String STARTPAGE_STARTBTN_VISIBLE = "boost_firstNotification_switch";

    /**
     * Lifetime usage counters, each raised by one per call of its setter and checked against the
     * milestone list for a TrackEvent.
     */
    public static final String CLEAN_COUNTS = "clean_counts";
    public static final String SECURITY_COUNTS = "security_counts";
    public static final String CPU_COUNTS = "cpu_counts";
    public static final String BATTERY_COUNTS = "battery_counts";
    public static final String BOOST_COUNTS = "boost_counts";

    /**
     * Cooldown stamps, each written as the current time in whole seconds by its setter and read
     * back with a default of 0.
     */
    public static final String CLEAN_CD_TIME_1 = "clean_cd_time_1";
    public static final String CLEAN_CD_TIME_2 = "clean_cd_time_2";
    public static final String SECURITY_CD_TIME = "security_cd_time";
    public static final String CPU_CD_TIME = "cpu_cd_time";
    public static final String BATTERY_CD_TIME = "battery_cd_time";
    public static final String BOOST_CD_TIME = "boost_cd_time";
    public static final String BOOST_CD_2_TIME = "boost_cd_2_time";
    public static final String UNINSTALL_CD_TIME = "uninstall_cd_time";
    public static final String CLEAN_TIME = "clean_time";
    public static final String CPU_TIME = "cpu_time";
    public static final String BOOST_TIME = "boost_time";
    public static final String BATTERY_TIME = "battery_time";
    /**
     * Unlike the cooldown stamps, this one is stored in milliseconds.
     */
    public static final String LAST_CHECK_PUSH_TIME = "last_check_push_time";

    /**
     * Stamp in seconds, written by setSecurityTime.
     */
    public static final String SECURITY_TIME = "security_time";
    /**
     * One-way flag: its setter only ever writes true, and it reads false until then.
     */
    public static final String IS_GUIDE_SECURITY_ACTIVE = "active_guide_security";
    /**
     * The feature switches in this group all read true until explicitly set.
     */
    public static final String NOTIFICATION_TOGGLE = "notification_toggle";
    public static final String SECURITY_SWITCH = "security_switch";
    public static final String CPU_SWITCH = "cpu_switch";

    public static final String BOOST_SWITCH = "boost_switch";
    public static final String BATTERY_SWITCH = "battery_switch";

    public static final String CLEAN_SWITCH = "clean_switch";
    public static final String CHARGE_LOCK_SWITCH = "charge_lock_switch";
    /**
     * Running total, not a single value: setCleanSize adds to whatever is already stored.
     */
    public static final String CLEAN_SIZE = "clean_size";

    public static final String CHARGING_IMPROVER_SWITCH = "charging_improver_switch";
    /**
     * Per-day counters are stored exactly as passed; nothing in this class resets them when the
     * day changes.
     */
    public static final String BOOST_TIMES_ONEDAY = "boost_times_oneday";
    public static final String CLEAN_TIMES_ONEDAY = "clean_times_oneday";

    /**
     * The stored key text is spelled differently from the constant name; the key string is what
     * persisted data depends on.
     */
    public static final String GUIDE_CHAIGING_IMPROVER_COUNT = "guide_charging_improver_count";
    public static final String GUIDE_CHAIGING_IMPROVER_CD_TIME = "guide_charging_improver_cd_time";
    public static final String CHARGING_IMPROVER_GUIDE_SWITCH = "charging_improver_guide_switch";

    /**
     * Install-age switches, each reading true until set to false.
     */
    public static final String INSTALL_24H = "install_24h";
    public static final String INSTALL_3D = "install_3d";
    public static final String INSTALL_7D = "install_7d";
    public static final String INSTALL_20M = "install_20m";

    /**
     * Alarm window bounds kept as ints; their getters fall back to 480 and 1320 when nothing has
     * been stored.
     */
    public static final String START_ALARM_TIME = "start_time";
    public static final String END_ALARM_TIME = "end_time";

    /**
     * The daily count lives in the SP_NAME file, while the matching last-time stamp is read and
     * written through the SP_SETTING_NAME file.
     */
    public static final String MEMORY_OVER_80_TIMES_ONEDAY = "memory_over_80_times_oneday";
    public static final String LAST_MEMORY_OVER_80_TIME = "last_memory_over_80_time";

    /**
     * Both flags read false until set.
     */
    public static final String IS_SEND_STORAGE_LOW_EVENT = "is_send_storage_low_event";
    public static final String IS_SEND_MEMORY_LOW_4G_EVENT = "is_send_memory_low_4g_event";

    public static final String IS_SHOW_CLEAN_ICON_TIPS = "is_show_clean_icon_tips";
    public static final String IS_SHOW_BOOST_ICON_TIPS = "is_show_boost_icon_tips";

    // 第一次打开应用时的时间
    public static final String KEY_FIRST_OPEN_TIME = "first_open_time";

    /**
     * Lives in the SP_SETTING_NAME file and reads true until set; its setter uses commit().
     */
    public static final String KEY_USE_NOTIFY_TOOL = "key_use_notify_tool";

    /**
     * These keys are all stored in the SP_SETTING_NAME file, with values passed in by the caller.
     */
    public static final String LAST_BOOST_TIME = "last_boost_time";
    public static final String LAST_CLEAN_TIME = "last_clean_time";
    public static final String CALL_LOG_DURATION_START = "call_log_duration_start";
    public static final String CALL_LOG_DURATION_END = "call_log_duration_end";
    public static final String DAY_APP_SEND_USED = "day_app_send_used";
    /**
     * The key string matches the constant name exactly, upper case included; it is kept in the
     * SP_SETTING_NAME file.
     */
    public static final String KEY_SHOULD_SHOW_GUIDE_RATING = "KEY_SHOULD_SHOW_GUIDE_RATING";

    @Deprecated
    public static final String KEY_WAIT_SET_DEFAULT_RESULT = "wait_set_default_result";
    /**
     * Written only by saveIsShowedFirstOneKeyBoostGuide, which stores true through commit().
     */
    public static final String KEY_FIRST_ONE_KEY_BOOST_GUIDE = "key_first_one_key_boost_guide";
    /**
     * Holds a long supplied by the caller, kept in the SP_SETTING_NAME file.
     */
    public static final String KEY_GUIDE_RATING_LAST_SHOW_TIME = "KEY_GUIDE_RATING_LAST_SHOW_TIME";

    /**
     * All four install-age switches default to true, so a fresh install reports every one as on
     * until its setter stores false.
     */
    public static boolean get7DInstallSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(INSTALL_7D, true);
    }

    public static void set7DInstallSwitch(Context context, boolean is) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(INSTALL_7D, is).apply();
    }

    public static boolean get3DInstallSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(INSTALL_3D, true);
    }

    public static void set3DInstallSwitch(Context context, boolean is) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(INSTALL_3D, is).apply();
    }

    public static boolean get24HInstallSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(INSTALL_24H, true);
    }

    public static void set24HInstallSwitch(Context context, boolean is) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(INSTALL_24H, is).apply();
    }

    public static boolean get20MInstallSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(INSTALL_20M, true);
    }

    public static void set20MInstallSwitch(Context context, boolean is) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(INSTALL_20M, is).apply();
    }

    /**
     * Returns 0 until setFinishCounts has run at least once.
     */
    public static int getFinishCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(FINISH_COUNTS, 0);
    }

    /**
     * Read-then-write increment: a stored 3 becomes 4; an absent key is read as 0 and is stored as
     * 1.
     */
    public static void setFinishCounts(Context context) {
        int count = getFinishCounts(context) + 1;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(FINISH_COUNTS, count).apply();
    }

    /**
     * Returns 0 before the first setExitCounts call.
     */
    public static int getExitCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(APP_EXIT_COUNTS, 0);
    }

    /**
     * Same increment pattern as setFinishCounts, applied to the exit count.
     */
    public static void setExitCounts(Context context) {
        int count = getExitCounts(context) + 1;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(APP_EXIT_COUNTS, count).apply();
    }

    /**
     * Reads true until setFirstActive stores false; this class has no call that sets it back to
     * true.
     */
    public static boolean IsFirstActive(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(APPLICATION_FIRST_ACTIVE, true);
    }

    public static void setFirstActive(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(APPLICATION_FIRST_ACTIVE, false).apply();
    }

    /**
     * Stamps the current time in whole seconds; every call overwrites the earlier value, so the
     * stored stamp reflects the most recent call.
     */
    public static void setInstalledTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(ACTIVE_DAY_TIME, System.currentTimeMillis() / 1000L)
                .apply();

    }

    /**
     * Uses a raw key string with no constant; reads false until setHasOpenAppLocker stores true,
     * and this class never clears it.
     */
    public static boolean hasOpenAppLocker(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("has_open_applocker", false);
    }

    public static void setHasOpenAppLocker(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("has_open_applocker", true)
                .apply();

    }

    /**
     * One-way flag under a raw key: false until setHasUseBigFileFunction writes true.
     */
    public static boolean hasUseBigFileFunction(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("has_use_big_file", false);
    }

    public static void setHasUseBigFileFunction(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("has_use_big_file", true)
                .apply();

    }

    /**
     * One-way flag under a raw key: false until setHasUseSimiPhotoFunction writes true.
     */
    public static boolean hasUseSimiPhotoFunction(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("has_use_simi_photo", false);
    }

    public static void setHasUseSimiPhotoFunction(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("has_use_simi_photo", true)
                .apply();

    }

    /**
     * for save day code
     */
    public static void updateDayCode(Context context, int dayCode) {
        // Overwrites the stored code with the caller's value; getDayCode reads it back.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(ACTIVE_DAY_CODE, dayCode)
                .apply();

    }

    /**
     * Falls back to 1, not 0, when no day code has been saved yet.
     */
    public static int getDayCode(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(ACTIVE_DAY_CODE, 1);
    }

    /**
     * Seconds since the epoch as written by setInstalledTime, or 0 if it has never run.
     */
    public static long getInstalledTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(ACTIVE_DAY_TIME, 0L);
    }

    /**
     * The three active-day flags use raw keys, read false until set, and can be set back to false
     * through their setters.
     */
    public static boolean isSend2ActiveEvent(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("send2activeday", false);
    }

    public static void setHasSend2ActiveEvent(Context context, boolean send) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("send2activeday", send).apply();
    }

    public static boolean isSend8ActiveEvent(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("send8activeday", false);
    }

    public static void setHasSend8ActiveEvent(Context context, boolean send) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("send8activeday", send).apply();
    }

    public static boolean isSend31ActiveEvent(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("send31activeday", false);
    }

    public static void setHasSend31ActiveEvent(Context context, boolean send) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("send31activeday", send).apply();
    }

    /**
     * Builds a separate key for each day from CleanToolUtils.getDayCode, so a flag set for one day
     * does not carry over to another day and reads false there.
     */
    public static boolean isShowExitByDayCode(Context context, long currentDay) {
        String dayCode = CleanToolUtils.getDayCode(currentDay);
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("exit_daycode_" + dayCode, false);
    }

    /**
     * Marks the day derived from currentDay; it must be given the same kind of value
     * isShowExitByDayCode receives, so both produce the same key.
     */
    public static void setExitShowDayCode(Context context, long currentDay) {
        String dayCode = CleanToolUtils.getDayCode(currentDay);
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("exit_daycode_" + dayCode, true).apply();
    }

    /**
     * The icon-tips flags default to false and can be switched either way.
     */
    public static boolean getShowBoostIconTips(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(IS_SHOW_BOOST_ICON_TIPS, false);
    }

    public static void updateShowBoostIconTips(Context context, boolean isShow) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_SHOW_BOOST_ICON_TIPS, isShow).apply();
    }

    public static boolean getShowCleanIconTips(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(IS_SHOW_CLEAN_ICON_TIPS, false);
    }

    public static void updateShowCleanIconTips(Context context, boolean isShow) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_SHOW_CLEAN_ICON_TIPS, isShow).apply();
    }

    /**
     * Reads from the SP_SETTING_NAME file rather than SP_NAME; defaults to true.
     */
    public static boolean getStartBtnVisible(Context context) {
        return getSharedPreferences(context).getBoolean(STARTPAGE_STARTBTN_VISIBLE, true);
    }

    public static void setStartBtnVisible(Context context, boolean isShow) {
        // commit() writes synchronously before returning; its boolean result is ignored here.
        getEditor(context).putBoolean(STARTPAGE_STARTBTN_VISIBLE, isShow).commit();
    }

    /**
     * Gives the whole seconds between the stored start and end stamps, which are kept in
     * milliseconds. Example: start 1,000,000 and end 1,065,500 give 65,500 ms, which becomes 65.
     * When a key is missing, its default is the current time, read separately for each key, so
     * with neither stored the result is 0 or close to it. An end stamp earlier than the start
     * gives a negative value.
     */
    public static int getCallLogTimeDuration(Context context) {
        // The end default is read before the start default, so when both keys are missing the two
        // clock reads differ by at most the time between these lines.
        long end = getSharedPreferences(context).getLong(CALL_LOG_DURATION_END, System.currentTimeMillis());
        long start = getSharedPreferences(context).getLong(CALL_LOG_DURATION_START, System.currentTimeMillis());
        return (int) ((end - start) / 1000);
    }

    /**
     * Milliseconds, matching the division by 1000 in getCallLogTimeDuration.
     */
    public static void saveCallLogTimeEnd(Context context) {
        getSharedPreferences(context).edit().putLong(CALL_LOG_DURATION_END, System.currentTimeMillis()).apply();
    }

    /**
     * Should be called before saveCallLogTimeEnd for a duration of zero or more.
     */
    public static void saveCallLogTimeStart(Context context) {
        getSharedPreferences(context).edit().putLong(CALL_LOG_DURATION_START, System.currentTimeMillis()).apply();
    }

    /**
     * Milliseconds since the epoch, or 0 if updateLastCheckoutTime has never run.
     */
    public static long getLastCheckPushTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(LAST_CHECK_PUSH_TIME, 0L);
    }

    /**
     * Writes to the same key that getLastCheckPushTime reads, despite the different method name;
     * the value is in milliseconds.
     */
    public static void updateLastCheckoutTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(LAST_CHECK_PUSH_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Returns whatever long setComingAlarmTime last stored, or 0.
     */
    public static long getComingAlarmTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(COMING_ALARM_TIME, 0L);
    }

    public static void setComingAlarmTime(Context context, long time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(COMING_ALARM_TIME, time).apply();
    }

    /**
     * Returns whatever long setComingSystemTime last stored, or 0.
     */
    public static long getComingSystemTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(COMING_SYSTEM_TIME, 0L);
    }

    public static void setComingSystemTime(Context context, long time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(COMING_SYSTEM_TIME, time).apply();
    }

    /**
     * Returns 480 when no start has been stored.
     */
    public static int getStartAlarmTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(START_ALARM_TIME, 480);
    }

    public static void setStartAlarmTime(Context context, int time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(START_ALARM_TIME, time).apply();
    }

    /**
     * Returns 1320 when no end has been stored.
     */
    public static int getEndAlarmTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(END_ALARM_TIME, 1320);
    }

    public static void setEndAlarmTime(Context context, int time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(END_ALARM_TIME, time).apply();
    }

    /**
     * Returns the stored daily count, or 0 if none has been saved.
     */
    public static int getCleanTimesOneday(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CLEAN_TIMES_ONEDAY, 0);
    }

    /**
     * Stores the given count as is; callers do their own incrementing and resetting.
     */
    public static void setCleanTimesOneday(Context context, int count) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(CLEAN_TIMES_ONEDAY, count).apply();
    }

    public static int getBoostTimesOneday(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(BOOST_TIMES_ONEDAY, 0);
    }

    /**
     * Stores the given count as is, like setCleanTimesOneday.
     */
    public static void setBoostTimesOneday(Context context, int count) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(BOOST_TIMES_ONEDAY, count).apply();
    }

    /**
     * Returns the stored guide count, or 0.
     */
    public static int getChargingImproverGuideCount(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(GUIDE_CHAIGING_IMPROVER_COUNT, 0);
    }

    public static void setChargingImproverGuideCount(Context context, int count) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(GUIDE_CHAIGING_IMPROVER_COUNT, count).apply();
    }

    /**
     * Returns a boxed Long, auto-boxed from the primitive; the value is in seconds, or 0 when
     * unset.
     */
    public static Long getChargingImproverGuideCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(GUIDE_CHAIGING_IMPROVER_CD_TIME, 0L);
    }

    public static void setChargingImproverGuideCDTime(Context context) {
        // Stamps the current time in whole seconds, as the other cooldown setters do.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(GUIDE_CHAIGING_IMPROVER_CD_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    /**
     * Seconds, 0 when unset; the two clean cooldown stamps are kept apart under separate keys.
     */
    public static Long getCleanCDTime_1(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CLEAN_CD_TIME_1, 0L);
    }

    public static void setCleanCDTime_1(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(CLEAN_CD_TIME_1, System.currentTimeMillis() / 1000L).apply();
    }

    public static Long getCleanCDTime_2(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CLEAN_CD_TIME_2, 0L);
    }

    public static void setCleanCDTime_2(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(CLEAN_CD_TIME_2, System.currentTimeMillis() / 1000L).apply();
    }

    /**
     * Returns the lifetime clean count, or 0.
     */
    public static int getCleanCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CLEAN_COUNTS, 0);
    }

    /**
     * Increments the count and then checks it against the milestones 5, 10, 15, 20, 30, 40 and 50.
     * Example: a stored 9 becomes 10 and sends "clean_times_10". Since each call adds exactly one,
     * each milestone event fires once as the count passes it; past 50 no more events are sent.
     */
    public static void setCleanCounts(Context context) {
        int counts = getCleanCounts(context) + 1;
        // The new count is handed to apply() before the event is sent, so the stored value and the
        // milestone check both use the same number.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(CLEAN_COUNTS, counts).apply();
        if (counts == 5) {
            TrackEvent.sendEvent(context, "clean_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "clean_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "clean_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "clean_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "clean_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "clean_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "clean_times_50");
        }
    }

    /**
     * Returns the lifetime boost count, or 0. Not the same as the ram_boost_count window counter.
     */
    public static int getBoostCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(BOOST_COUNTS, 0);
    }

    /**
     * Same milestone scheme as setCleanCounts, with the "boost_times_" prefix; for example, a
     * stored 29 becomes 30 and sends "boost_times_30".
     */
    public static void setBoostCounts(Context context) {
        int counts = getBoostCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(BOOST_COUNTS, counts).apply();
        if (counts == 5) {
            TrackEvent.sendEvent(context, "boost_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "boost_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "boost_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "boost_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "boost_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "boost_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "boost_times_50");
        }
    }

    /**
     * Returns the lifetime CPU count, or 0.
     */
    public static int getCpuCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CPU_COUNTS, 0);
    }

    /**
     * Same milestone scheme, with the "cpu_times_" prefix.
     */
    public static void setCpuCounts(Context context) {
        int counts = getCpuCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(CPU_COUNTS, counts).apply();
        if (counts == 5) {
            TrackEvent.sendEvent(context, "cpu_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "cpu_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "cpu_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "cpu_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "cpu_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "cpu_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "cpu_times_50");
        }
    }

    /**
     * Returns the lifetime battery count, or 0.
     */
    public static int getBatteryCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(BATTERY_COUNTS, 0);
    }

    /**
     * Same milestone scheme, with the "battery_times_" prefix.
     */
    public static void setBatteryCounts(Context context) {
        int counts = getBatteryCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(BATTERY_COUNTS, counts).apply();
        if (counts == 5) {
            TrackEvent.sendEvent(context, "battery_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "battery_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "battery_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "battery_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "battery_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "battery_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "battery_times_50");
        }
    }

    /**
     * Returns the lifetime security count, or 0.
     */
    public static int getSecurityCounts(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(SECURITY_COUNTS, 0);
    }

    /**
     * Same milestone scheme, but the event names use the "antivirus_times_" prefix instead of one
     * matching the key; for example, a stored 4 becomes 5 and sends "antivirus_times_5".
     */
    public static void setSecurityCounts(Context context) {
        int counts = getSecurityCounts(context) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(SECURITY_COUNTS, counts).apply();
        if (counts == 5) {
            TrackEvent.sendEvent(context, "antivirus_times_5");
        } else if (counts == 10) {
            TrackEvent.sendEvent(context, "antivirus_times_10");
        } else if (counts == 15) {
            TrackEvent.sendEvent(context, "antivirus_times_15");
        } else if (counts == 20) {
            TrackEvent.sendEvent(context, "antivirus_times_20");
        } else if (counts == 30) {
            TrackEvent.sendEvent(context, "antivirus_times_30");
        } else if (counts == 40) {
            TrackEvent.sendEvent(context, "antivirus_times_40");
        } else if (counts == 50) {
            TrackEvent.sendEvent(context, "antivirus_times_50");
        }
    }

    /**
     * Stores the toggle as given; getNotificationToggle reads true until this is called.
     */
    public static void setNotificationToggle(Context context, boolean toggle) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(NOTIFICATION_TOGGLE, toggle).apply();
    }

    public static boolean getNotificationToggle(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(NOTIFICATION_TOGGLE, true);
    }

    /**
     * Every switch setter from here on stores the given value, and its getter defaults to true.
     */
    public static void setChargeLockSwitch(Context context, boolean toggle) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(CHARGE_LOCK_SWITCH, toggle).apply();
    }

    public static boolean getChargeLockSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(CHARGE_LOCK_SWITCH, true);
    }

    public static void setChargingImproverSwitch(Context context, boolean toggle) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(CHARGING_IMPROVER_SWITCH, toggle).apply();
    }

    public static boolean getChargingImproverSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(CHARGING_IMPROVER_SWITCH, true);
    }

    /**
     * Writes the same key that getChargImproveShouldShow reads, even though the two method names
     * differ.
     */
    public static void setChargeImproveGuideShouldShow(Context context, boolean toggle) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(CHARGING_IMPROVER_GUIDE_SWITCH, toggle).apply();
    }

    public static boolean getChargImproveShouldShow(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(CHARGING_IMPROVER_GUIDE_SWITCH, true);
    }

    public static void setCleanSwitch(Context context, boolean toggle) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(CLEAN_SWITCH, toggle).apply();
    }

    public static boolean getCleanSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(CLEAN_SWITCH, true);
    }

    public static void setSecuritySwitch(Context context, boolean toggle) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(SECURITY_SWITCH, toggle).apply();
    }

    public static boolean getSecuritySwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SECURITY_SWITCH, true);
    }

    public static void setCpuSwitch(Context context, boolean toggle) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(CPU_SWITCH, toggle).apply();
    }

    public static boolean getCpuSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(CPU_SWITCH, true);
    }

    public static void setBoostSwitch(Context context, boolean toggle) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(BOOST_SWITCH, toggle).apply();
    }

    public static boolean getBoostSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(BOOST_SWITCH, true);
    }

    public static void setBatterySwitch(Context context, boolean toggle) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(BATTERY_SWITCH, toggle).apply();
    }

    public static boolean getBatterySwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(BATTERY_SWITCH, true);
    }

    /**
     * Running total of cleaned size, 0 when nothing has been recorded.
     */
    public static long getCleanSize(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CLEAN_SIZE, 0L);
    }

    /**
     * Adds size to the stored total rather than replacing it: a stored 100 plus a size of 50
     * stores 150. A negative size lowers the total.
     */
    public static void setCleanSize(Context context, long size) {
        long prev = getCleanSize(context) + size;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(CLEAN_SIZE, prev).apply();
    }

    /**
     * Seconds since the epoch, 0 when unset, returned as a boxed Long.
     */
    public static Long getCleanTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CLEAN_TIME, 0L);
    }

    public static void setCleanTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(CLEAN_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    /**
     * Seconds since the epoch of the last setBoostTime call, or 0; updateRAMBoostCount uses this
     * as the start of its window.
     */
    public static long getBoostTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BOOST_TIME, 0L);
    }

    /**
     * addRAMBoostCount runs before the new stamp is written, so its window check compares against
     * the previous boost. Writing the stamp first would make the gap about zero, and the count
     * would then never reset.
     */
    public static void setBoostTime(Context context) {
        addRAMBoostCount(context);
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(BOOST_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    // Resets the RAM boost count once more than 10 minutes have passed since the last boost
    public static void updateRAMBoostCount(Context context) {
        // A last value of 0 means no boost has been recorded, and the reset is skipped so that the
        // first boost is counted from its current value.
        long last = getBoostTime(context);
        long now = System.currentTimeMillis() / 1000;
        long between = now - last;
        // toMinutes truncates, so a gap of 659 seconds counts as 10 minutes and causes no reset,
        // while 660 seconds counts as 11 and resets the count to 0.
        long min = TimeUnit.SECONDS.toMinutes(between);
        if (min > 10 && last != 0) {
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("ram_boost_count", 0).apply();
        }
    }

    /**
     * Returns the boost count within the current window, or 0; it uses a raw key with no constant.
     */
    public static int getRAMBoostCount(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("ram_boost_count", 0);
    }

    /**
     * Resets the count first if the window has expired, then stores the count plus one. Example:
     * after a gap of more than ten minutes a stored 4 is reset to 0 and stored as 1; within the
     * window it becomes 5.
     */
    public static void addRAMBoostCount(Context context) {
        updateRAMBoostCount(context);
        int current = getRAMBoostCount(context);
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("ram_boost_count", current + 1).apply();
    }

    /**
     * The CPU, battery and security stamps below are all in seconds, 0 when unset, and returned as
     * boxed Long.
     */
    public static Long getCpuTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CPU_TIME, 0L);
    }

    public static void setCpuTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(CPU_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    public static Long getBatteryTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BATTERY_TIME, 0L);
    }

    public static void setBatteryTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(BATTERY_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    public static Long getSecurityTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(SECURITY_TIME, 0L);
    }

    public static void setSecurityTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(SECURITY_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    public static boolean getSecurityGuideActive(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(IS_GUIDE_SECURITY_ACTIVE, false);
    }

    public static void setSecurityGuideActive(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_GUIDE_SECURITY_ACTIVE, true).apply();
    }

    /**
     * The boost cooldown stamps, the battery, CPU and security cooldown stamps that follow, and
     * the clean cooldown stamps all store the current time in whole seconds.
     */
    public static Long getBoostCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BOOST_CD_TIME, 0L);
    }

    public static void setBoostCDTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(BOOST_CD_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    /**
     * A second boost cooldown, kept under its own key so it runs apart from BOOST_CD_TIME.
     */
    public static Long getBoostCD2Time(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BOOST_CD_2_TIME, 0L);
    }

    public static void setBoostCD2Time(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(BOOST_CD_2_TIME, System.currentTimeMillis() / 1000L).apply();
    }


    public static Long getBatteryCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(BATTERY_CD_TIME, 0L);
    }

    public static void setBatteryCDTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(BATTERY_CD_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    public static Long getCpuCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CPU_CD_TIME, 0L);
    }

    public static void setCpuCDTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(CPU_CD_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    public static Long getSecurityCDTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(SECURITY_CD_TIME, 0L);
    }

    public static void setSecurityCDTime(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(SECURITY_CD_TIME, System.currentTimeMillis() / 1000L).apply();
    }

    /**
     * Holds the long last passed to updateUninstallCdTime, or 0; unlike the other cooldowns, the
     * caller chooses the value and its unit.
     */
    public static long getUninstallCdTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(UNINSTALL_CD_TIME, 0L);
    }

    public static void updateUninstallCdTime(Context context, long latestTime) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(UNINSTALL_CD_TIME, latestTime).apply();
    }

    /**
     * One-way flag under a raw key: false until setHasShowPermissionGuide writes true.
     */
    public static boolean hasShowPermissionGuide(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("has_show_permission_guide", false);
    }

    public static void setHasShowPermissionGuide(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("has_show_permission_guide", true).apply();
    }

    /**
     * Stores the caller's value; isTestFeedInfoGroupA and isTestFeedInfoGroupB test it for 0 and
     * 1.
     */
    public static void saveTestFeedInfoRandomValue(Context context, int randomValue) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("test_feed_info_random_value", randomValue).apply();
    }

    /**
     * Group A means exactly 0. The unset default of -1, and any value other than 0 or 1, belongs
     * to neither group.
     */
    public static boolean isTestFeedInfoGroupA(Context context) {
        int value = getTestFeedInfoRandomValue(context);
        return value == 0;
    }

    /**
     * Group B means exactly 1; both group checks are false until a value has been saved.
     */
    public static boolean isTestFeedInfoGroupB(Context context) {
        int value = getTestFeedInfoRandomValue(context);
        return value == 1;
    }

    public static int getTestFeedInfoRandomValue(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("test_feed_info_random_value", -1);
    }

    /**
     * This class only reads and removes this key; it returns -1 when absent, including after
     * removeFirstOpenRandomValue.
     */
    public static int getFirstOpenRandomValue(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("value_first_open_random", -1);
    }


    /**
     * After removal the getter falls back to -1.
     */
    public static void removeFirstOpenRandomValue(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove("value_first_open_random").apply();
    }

    /**
     * The three test2 keys follow the same pattern: read with a default of -1 and removed, with no
     * setter in this class.
     */
    public static int getTest2Of1RandomValue(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("test2_1_random_value", -1);
    }


    public static void removeTest2Of1RandomValue(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove("test2_1_random_value").apply();
    }

    public static int getTest2Of2RandomValue(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("test2_2_random_value", -1);
    }


    public static void removeTest2Of2RandomValue(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove("test2_2_random_value").apply();
    }


    public static int getTest2Of3RandomValue(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("test2_3_random_value", -1);
    }


    public static void removeTest2Of3RandomValue(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove("test2_3_random_value").apply();
    }


    /**
     * The daily count is kept in the SP_NAME file, unlike the last-time stamp.
     */
    public static int getMemoryOver80TimesOneday(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(MEMORY_OVER_80_TIMES_ONEDAY, 0);
    }

    /**
     * Stores the given count as is; the caller handles daily resets.
     */
    public static void setMemoryOver80TimesOneday(Context context, int time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(MEMORY_OVER_80_TIMES_ONEDAY, time).apply();
    }

    /**
     * Reads from the SP_SETTING_NAME file, unlike the count above; returns 0 when unset.
     */
    public static long getLastMemoryOver80Time(Context context) {
        return getSharedPreferences(context).getLong(LAST_MEMORY_OVER_80_TIME, 0);
    }

    public static void setLastMemoryOver80Time(Context context, long time) {
        // Writes through getEditor, so it goes into the SP_SETTING_NAME file.
        getEditor(context).putLong(LAST_MEMORY_OVER_80_TIME, time).apply();
    }


    /**
     * Same name as Context's own method, but it always opens the SP_SETTING_NAME file, not
     * SP_NAME.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_SETTING_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new Editor on each call; changes only persist if apply() or commit() is called on
     * that same Editor.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Returns a boxed Boolean, false when unset.
     */
    public static Boolean getIsSendStorageLowEvent(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(IS_SEND_STORAGE_LOW_EVENT, false);
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static void setIsSendStorageLowEvent(Context context, Boolean isSend) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_SEND_STORAGE_LOW_EVENT, isSend).apply();
    }

    /**
     * Returns a boxed Boolean, false when unset.
     */
    public static Boolean getIsSendMemoryLow4GEvent(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(IS_SEND_MEMORY_LOW_4G_EVENT, false);
    }

    /**
     * The Boolean is unboxed as in setIsSendStorageLowEvent, so null throws.
     */
    public static void setIsSendMemoryLow4GEvent(Context context, Boolean isSend) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_SEND_MEMORY_LOW_4G_EVENT, isSend).apply();
    }

    /**
     * Uses a raw key; returns 0 when unset.
     */
    public static int getExitDialogShowCount(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("exit_dialog_show_count", 0);
    }

    /**
     * Stores the given count; incrementing is left to the caller.
     */
    public static void saveExitDialogShowCount(Context context, int count) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("exit_dialog_show_count", count).apply();
    }

    /**
     * Milliseconds since the epoch, or 0 when unset.
     */
    public static long getLastOpenFeedAdsTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong("last_open_feedads_time", 0);
    }

    public static void setLastOpenFeedAdsTime(Context context) {
        // Stores milliseconds, unlike the seconds-based stamps in this class.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong("last_open_feedads_time", System.currentTimeMillis()).apply();
    }

    // Falls back to reading the CPU temperature when none has been saved
    public static float getCurrentCpuTemp(Context context) {
        // A stored value of exactly 0 is treated as unset.
        float result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getFloat("current_cpu_temp", 0);
        if (result == 0f) {
            // The live reading is returned but not saved, so each call that finds no stored value
            // reads the temperature again.
            result = CleanToolUtils.getCpuTemperature();
        }
        return result;
    }

    /**
     * Storing 0 has the same effect as clearing the value, because the getter then falls back to a
     * live reading.
     */
    public static void saveCurrentCpuTemp(Context context, float value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putFloat("current_cpu_temp", value).apply();
    }

    /**
     * Reads from the SP_SETTING_NAME file; defaults to true.
     */
    public static boolean readUseNotifyTool(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_USE_NOTIFY_TOOL, true);

    }

    public static void saveUseNotifyTool(Context context, boolean value) {
        // Uses commit(), so the value is on disk before this method returns.
        getEditor(context).putBoolean(KEY_USE_NOTIFY_TOOL, value).commit();
    }

    /**
     * Defaults to true, so the rating guide counts as due until false is saved.
     */
    public static boolean readShouldShowGuideRating(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_SHOULD_SHOW_GUIDE_RATING, true);
    }

    public static void saveShouldShowGuideRating(Context context, boolean value) {
        getEditor(context).putBoolean(KEY_SHOULD_SHOW_GUIDE_RATING, value).apply();
    }

    /**
     * 上一次引导用户评分的时间
     */
    public static long readGuideRatingLastShowTime(Context context) {
        // Returns 0 when the time has never been saved; the unit is whatever
        // saveGuideRatingLastShowTime was given.
        return getSharedPreferences(context).getLong(KEY_GUIDE_RATING_LAST_SHOW_TIME, 0L);
    }

    /**
     * Stores the caller's time unchanged in the SP_SETTING_NAME file.
     */
    public static void saveGuideRatingLastShowTime(Context context, long newTime) {
        getEditor(context).putLong(KEY_GUIDE_RATING_LAST_SHOW_TIME, newTime)
                .apply();
    }

    /**
     * 等待设置默认通知工具
     */
    @Deprecated
    public static boolean readIsWaitingSetDefaultResult(Context context) {
        // Defaults to false when unset.
        return getSharedPreferences(context).getBoolean(KEY_WAIT_SET_DEFAULT_RESULT, false);
    }

    @Deprecated
    public static void saveIsWaitingSetDefaultResult(Context context, boolean value) {
        // Writes asynchronously through apply(), unlike saveIsShowedFirstOneKeyBoostGuide, which
        // uses commit().
        getEditor(context).putBoolean(KEY_WAIT_SET_DEFAULT_RESULT, value).apply();
    }

    @Deprecated
    public static boolean readIsShowedFirstOneKeyBoostGuide(Context context) {
        // Defaults to false until saveIsShowedFirstOneKeyBoostGuide runs.
        return getSharedPreferences(context).getBoolean(KEY_FIRST_ONE_KEY_BOOST_GUIDE, false);
    }

    @Deprecated
    public static void saveIsShowedFirstOneKeyBoostGuide(Context context) {
        // Writes true synchronously; this class has no call that clears it.
        getEditor(context).putBoolean(KEY_FIRST_ONE_KEY_BOOST_GUIDE, true).commit();
    }

    public static long readFirstOpenTime(Context context) {
        // In ms: the first start's time, which setInstalledTime stamps in seconds (0 until then).
        return getInstalledTime(context) * 1000L;
    }

    /**
     * Reads from the SP_SETTING_NAME file and returns 0 when unset; the unit is whatever
     * setLastCleanTime was given.
     */
    public static long getLastCleanTime(Context context) {
        return getSharedPreferences(context).getLong(LAST_CLEAN_TIME, 0L);
    }

    /**
     * Stores the caller's time unchanged.
     */
    public static void setLastCleanTime(Context context, long time) {
        getEditor(context).putLong(LAST_CLEAN_TIME, time).apply();
    }

    /**
     * Reads from the SP_SETTING_NAME file and is separate from getBoostTime, which reads the
     * SP_NAME file.
     */
    public static long getLastBoostTime(Context context) {
        return getSharedPreferences(context).getLong(LAST_BOOST_TIME, 0L);
    }

    /**
     * Stores the caller's time unchanged.
     */
    public static void setLastBoostTime(Context context, long time) {
        getEditor(context).putLong(LAST_BOOST_TIME, time).apply();
    }

    /**
     * Returns the stored time, or 0 if none has been saved.
     */
    public static long getSendActiveUsedAppTodayTime(Context context) {
        return getSharedPreferences(context).getLong(DAY_APP_SEND_USED, 0L);
    }

    /**
     * Overwrites the stored time with the caller's value.
     */
    public static void setSendActiveUsedAppTodayTime(Context context, long time) {
        getEditor(context).putLong(DAY_APP_SEND_USED, time).apply();
    }

}
