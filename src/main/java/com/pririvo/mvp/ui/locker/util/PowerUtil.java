/*
 * Collects battery readings from battery broadcasts and BatteryManager properties and turns them
 * into display strings for the locker. init registers levelReceiver, which times each one-percent
 * rise while charging and, through publishChargingText, writes a time-to-full estimate into the
 * shared static hours and mins. getChargingTime replaces those with the system estimate on API 28
 * and above. sampling averages fifty raw current readings while not charging to learn whether the
 * device reports mA or μA, stores that in preferences, and getChargeCurrentInt scales later
 * readings with it.
 */
package com.pririvo.mvp.ui.locker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import com.pririvo.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 与电量相关的方法工具类
 */
public class PowerUtil {

    private static final String SHAREPRE_POWER = "power_sp";
    private static final String SP_CLOUMN_BATTERY_SAMPLING = "has_sampling";

    /**
     * Each entry is the milliseconds one percent of charge took; nothing here removes entries, so
     * the average spans every charging session recorded since the process started.
     */
    public static ArrayList<Long> batteryChargingTimes = new ArrayList<>();

    /**
     * Latest time-to-full estimate, written by publishChargingText and by getChargingTime on API
     * 28 and above, then read by getChargingTime.
     */
    public static int hours, mins;
    /**
     * Set true when a sampling run starts and never reset here, so sampling runs at most once per
     * process.
     */
    public static boolean isSampling = false;

    public static void init(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so levelReceiver also gets the last known
        // battery state, not only future changes.
        context.registerReceiver(levelReceiver, intentFilter);
        sampling(context);
    }

    public static boolean isCharging(Context context) {
        BatteryStats batteryStats = new BatteryStats(context);
        return batteryStats.isCharging();
    }

    /**
     * 判断当前电流单位是否为 mA
     *
     * @return true：是 mA
     * false：是 μA
     */
    public static boolean isMilliampere(Context context) {
        // Defaults to false, meaning μA, until sampling has stored a result.
        return getPowerPreferences(context).getBoolean("is_milliampere", false);
    }

    public static int getScale(Context context) {
        BatteryStats batteryStats = new BatteryStats(context);
        return batteryStats.getScale();
    }

    public static int getLevel(Context context) {
        BatteryStats batteryStats = new BatteryStats(context);
        return batteryStats.getLevel();
    }

    public static double getBatteryCapacity(Context context) {
        // Reads the design capacity through reflection on an internal class; any failure is
        // swallowed and 0 is returned.
        Object mPowerProfile_ = null;
        double batteryCapacity = 0;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(context);
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS).getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile_);
        } catch (Exception e) {
        }

        return batteryCapacity;
    }

    /**
     * 剩余多少时间充满电
     */
    public static String getChargingTime(Context context) {
        BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // On API 28 and above the system estimate overwrites hours and mins, and below that the
        // values left by publishChargingText are used; for example, 5,400,000 ms gives 1 hour and
        // 30 minutes, and the modulo keeps hours under 24 and minutes under 60.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long mChargingTime = mBatteryManager.computeChargeTimeRemaining();

            hours = (int) ((TimeUnit.MILLISECONDS.toHours(mChargingTime) % TimeUnit.DAYS.toHours(1)));
            mins = (int) (TimeUnit.MILLISECONDS.toMinutes(mChargingTime) % TimeUnit.HOURS.toMinutes(1));

        }
        // A full battery gets its own string before any time is formatted.
        if (getLevel(context) == 100) {
            return context.getString(R.string.charging_time_remaining6);
        }
        return formatChargingTime(context, hours, mins);
    }

    public static String formatChargingTime(Context context, int hours, int mins) {
        // Not charging takes priority over any stored time.
        if (!PowerUtil.isCharging(context)) {
            return context.getString(R.string.charging_time_remaining5);
        }
        // Chooses the template by which parts are zero: both zero uses string 4, whole hours uses
        // 3, under an hour uses 2, otherwise 1 with both values.
        if (hours == 0 && mins == 0) {
            return context.getString(R.string.charging_time_remaining4);
        } else if (hours != 0 && mins == 0) {
            return String.format(context.getString(R.string.charging_time_remaining3), hours);
        } else if (hours == 0) {
            return String.format(context.getString(R.string.charging_time_remaining2), mins);
        } else {
            return String.format(context.getString(R.string.charging_time_remaining1), hours, mins);
        }
    }

    /**
     * 电池实时电量,float，单位 mAh
     */
    public static float getChargeCounterFloat(Context context) {
        // Converts μAh to mAh, for example 2,500,000 becomes 2500.0.
        return (float) getChargeCounterInt(context) / 1000f;
    }

    /**
     * 电池实时电量,int，单位 μAh
     */
    public static int getChargeCounterInt(Context context) {
        return ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
    }

    /**
     * 电池实时电流
     */
    public static String getChargeCurrent(Context context) {
        int c = getChargeCurrentInt(context);
        return c + "mA";
    }

    /**
     * 电池实时电流
     */
    public static int getChargeCurrentInt(Context context) {
        int current;
        current = getRawChargeCurrent(context);
        // While charging only the magnitude is kept, so the result is non-negative whatever sign
        // the device reports.
        if (PowerUtil.isCharging(context)) {
            current = Math.abs(current);
        }

        // Before sampling finishes, the unit is guessed from the value itself; for example, 1500
        // gives 1.5, which is within 0 to 5, so it is returned as 1500 mA, while 1,500,000 gives
        // 1500 and is divided down to 1500.
        if (!hasSampling(context)) {
            float currentFloat = Math.abs((float) current / 1000f);
            if (currentFloat >= POWER_UNIT_MINICURRENT && currentFloat <= 5f) {
                return current;
            }

            return current / 1000;
        }

        // After sampling, the stored unit decides, and μA readings are scaled to mA.
        if (!isMilliampere(context)) {
            current = current / 1000;
        }

        return current;
    }

    /**
     * 获取电池温度
     */
    public static String getTemp(Context context) {
        BatteryStats batteryStats = new BatteryStats(context);

        return batteryStats.getTemperatureText(false);
    }

    /**
     * 获取电量的小数部分，如 60.87%里的87
     *
     * @param context 上下文
     * @return 电量的小数部分
     */
    public static int getLevelDecimalPart(Context context) {
        // Percent of design capacity from the live counter; for example, 3043.75 mAh of 5000 gives
        // 60.875, whose fraction times 100 truncates to 87.
        double chargeCounter = (PowerUtil.getChargeCounterFloat(context) / PowerUtil.getBatteryCapacity(context)) * 100;
        //小数部分
        int leveDecimaFloat = (int) ((chargeCounter - (int) chargeCounter) * 100);
        return Math.abs(leveDecimaFloat);
    }

    public static int getRawChargeCurrent(Context context) {
        return ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
    }

    public static void publishChargingText(int level) {
        // Averages the recorded per-percent durations and multiplies by the percent still missing;
        // for example, entries of 60000 and 72000 ms average 66000, and at level 80 that is
        // 1,320,000 ms, stored as 0 hours 22 minutes.
        long time = 0;
        for (Long num : batteryChargingTimes) {
            time += num;
        }

        //平均每一个百分点充电多久
        time = (time / batteryChargingTimes.size()) * (100 - level);

        hours = (int) ((TimeUnit.MILLISECONDS.toHours(time) % TimeUnit.DAYS.toHours(1)));
        mins = (int) (TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1));

        Log.d("CHENC", String.format("还剩%d小时%d分钟充满", hours, mins));
    }

    public static BroadcastReceiver levelReceiver = new BroadcastReceiver() {
        // Both fields persist across broadcasts, and an oldChargeTime of 0 means no reference rise
        // has been seen in the current charging stretch.
        private int oldChargeLevel = 0;
        private long oldChargeTime = 0;

        @Override
        public void onReceive(Context context, final Intent intent) {
            BatteryStats batteryStats = new BatteryStats(intent);
            int level = batteryStats.getLevel();
            boolean isCharging = batteryStats.isCharging();
            // The first rise after plugging in only sets the reference time; because
            // oldChargeLevel is not reset on unplug, timing after a discharge resumes only once
            // the level passes the last charged level.
            if (isCharging && oldChargeLevel < level) {
                long newChargeTime = System.currentTimeMillis();

                if (oldChargeTime != 0) {
                    batteryChargingTimes.add(newChargeTime - oldChargeTime);

                    publishChargingText(level);
                }
                oldChargeTime = newChargeTime;
                oldChargeLevel = level;
            } else if (!isCharging) {
                // Unplugging clears the reference time so time spent unplugged is never counted as
                // charging.
                oldChargeTime = 0;
            }
        }
    };

    public static String getChargeCounter(Context context) {
        return getChargeCounterFloat(context) + "mAh";
    }

    /**
     * Lower bound of the 0 to 5 range that marks an averaged reading, after dividing by 1000, as
     * already being in mA.
     */
    private static final float POWER_UNIT_MINICURRENT = 0.0f;

    public static boolean hasSampling(Context context) {
        return getPowerPreferences(context).getBoolean(SP_CLOUMN_BATTERY_SAMPLING, false);
    }

    public static void sampling(Context context) {
        // Skips when a run is in progress, while charging, or once a result has been stored.
        if (isSampling) {
            return;
        }
        if (isCharging(context)) {
            return;
        }

        if (hasSampling(context)) {
            return;
        }

        isSampling = true;
        // A single-thread executor takes the five-second sampling off the caller's thread, reading
        // 50 times 100 ms apart, and shutdown lets that task finish before the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            int count = 50;
            int totalCurrent = 0;
            int i = 0;
            while (i < count) {
                totalCurrent += getRawChargeCurrent(context);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                i++;
            }

            // For example, an average of 800 gives 0.8, so the readings are taken as mA, while
            // 800,000 gives 800, so they are taken as μA.
            float averageCurrent = Math.abs((float) totalCurrent / count) / 1000f;
            setMilliampere(context, averageCurrent >= POWER_UNIT_MINICURRENT && averageCurrent <= 5f);
            // Marking sampling done makes later sampling calls return early and makes
            // getChargeCurrentInt rely on the stored unit.
            setSampling(context, true);
        });
        executor.shutdown();
    }

    public static SharedPreferences getPowerPreferences(Context context) {
        // All stored power values share this one private preferences file.
        return context.getSharedPreferences(SHAREPRE_POWER, Context.MODE_PRIVATE);
    }

    public static void setSampling(Context context, boolean sampling) {
        getPowerPreferences(context).edit().putBoolean(SP_CLOUMN_BATTERY_SAMPLING, sampling).apply();
    }

    public static void setMilliampere(Context context, boolean milliampere) {
        getPowerPreferences(context).edit().putBoolean("is_milliampere", milliampere).apply();
    }

}
