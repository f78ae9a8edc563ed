package com.renrafen.lib.appusage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the days on which the app is used. Days are split in the zone given by
 * setDefaultZoneOffset (UTC if unset). On the first use of a new day, the listeners hear:
 * todayValue, the day number counted from the first day of use (that day is 1); from, the number
 * of days of use, today included; range, the days since the previous day of use (0 the first
 * time); the first and last times of use (ms) and the app's version code. With a report
 * controller set, they hear only on the days of use it names.
 */
public class AppUseInfo {

    public static final long DAY_MS = 24L * 60 * 60 * 1000;
    public static final String PREFS = "lib_app_use_info";
    public static final AppUseInfo sInstance = new AppUseInfo();

    public long zoneOffset;
    public int[] reportDays;
    public String event;
    public final List<ActiveDayChangeListener> listeners = new CopyOnWriteArrayList<>();
    public boolean listening;

    public interface ActiveDayChangeListener {
        void onChange(String event, long todayValue, long from, long range, long firstActiveTime, long lastActiveTime, long version);
    }

    public static AppUseInfo getInstance() {
        return sInstance;
    }

    public void setDefaultZoneOffset(long zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    public void registerActiveDayChange(ActiveDayChangeListener listener) {
        listeners.add(listener);
    }

    public void setActiveReportController(int[] reportDays) {
        this.reportDays = reportDays;
    }

    /**
     * Records a use now, and again each time the screen turns on.
     */
    public void startWork(String event) {
        this.event = event;
        recordUse(System.currentTimeMillis());
        if (!listening) {
            listening = true;
            ScreenStatusManager.getInstance().addListener(new OnScreenStatusListener() {
                @Override
                public void onScreenOff(Context context) {
                }

                @Override
                public void onScreenOn(Context context) {
                    recordUse(System.currentTimeMillis());
                }
            });
        }
    }

    public long dayOf(long time) {
        return Math.floorDiv(time + zoneOffset, DAY_MS);
    }

    public synchronized void recordUse(long now) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long today = dayOf(now);
        long firstTime = prefs.getLong("first_time", now);
        long lastTime = prefs.getLong("last_time", now);
        boolean first = !prefs.contains("last_day");
        long lastDay = prefs.getLong("last_day", today);
        prefs.edit().putLong("first_time", firstTime).putLong("last_time", now).apply();
        if (!first && lastDay == today) {
            return;
        }
        long days = prefs.getLong("days", 0) + 1;
        prefs.edit().putLong("last_day", today).putLong("days", days).apply();
        if (reportDays != null && !contains(reportDays, days)) {
            return;
        }
        long todayValue = today - dayOf(firstTime) + 1;
        for (ActiveDayChangeListener listener : listeners) {
            listener.onChange(event, todayValue, days, today - lastDay, firstTime, lastTime, versionCode(context));
        }
    }

    public static boolean contains(int[] values, long value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    public static long versionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Reports once which store installed the app ("unknown" when none did), as "app_referrer".
     */
    public void sendReferrer() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("referrer_sent", false)) {
            return;
        }
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        Map<String, String> params = new HashMap<>();
        params.put("installer", installer == null ? "unknown" : installer);
        if (StatisticalManager.getInstance().sendAllEvent(context, "app_referrer", params)) {
            prefs.edit().putBoolean("referrer_sent", true).apply();
        }
    }
}
