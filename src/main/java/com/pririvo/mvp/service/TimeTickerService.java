/*
 * On each start, decides whether to show one reminder; if none is shown, it records usage
 * analytics and calls NotificationUiService. Each reminder check needs its Preferences switch, a
 * device condition or long disuse, and enough seconds since its stored CD and use timestamps. A
 * passing check calls RemindActivity.startForAd with a type code, sends a notice_show event and
 * returns; every check except security also calls NotificationUiService.start with a category.
 * This method reads those timestamps but never writes them.
 */
package com.pririvo.mvp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.hiboard.utils.StorageQueryUtil;
import com.pririvo.mvp.ui.notification.NotificationUiService;

/**
 * Checks run in fixed priority: CPU heat, memory, a day without boost, battery, clean, security.
 * The first to pass shows its reminder and returns, so at most one fires per start and the usage
 * events below are skipped. A check whose reminder switch (notification settings) is off is
 * skipped.
 */
public class TimeTickerService extends Service {
    public Context mContext;

    /**
     * Durations in seconds, compared here with curTime in seconds; TimeTickerReceiver multiplies
     * them by 1000 to compare milliseconds.
     */
    public static int ONE_DAY = 24 * 60 * 60;
    public static int ONE_HOUR = 60 * 60;
    public static int ONE_MIN = 60;
    public int EIGHT_HOUR = 8 * 60 * 60;
    public int SIX_HOUR = 6 * 60 * 60;
    public int THREE_HOUR = 3 * 60 * 60;

    /**
     * Thresholds: CPU temperature is tested with >=, memory use as a percent with >=, and battery
     * percent with <=.
     */
    public  int MAX_CPU_TEMP = 40;
    public int MAX_MERMORY_VALUE=70;
    public int MIN_BATTERY_VALUE = 32;

    /**
     * Reads the battery level from BATTERY_PROPERTY_CAPACITY as a percent, for comparison against
     * MIN_BATTERY_VALUE.
     */
    public int batteryValue(){
        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        int currentLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return currentLevel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onStartCommand reads mContext, which is this service and is set here before any start
        // command arrives.
        mContext=this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Seconds since the epoch, so every difference below is in seconds. For example, a CD time
        // exactly 10800 seconds ago meets THREE_HOUR, because the checks use >=.
        long curTime = System.currentTimeMillis() / 1000;
        // 一、降温：cpu>=40℃ 且CPU降温 CD 3Hour冷却
        if (Preferences.getCpuSwitch(mContext) && CleanToolUtils.getCpuTemperature() >= MAX_CPU_TEMP) {
            long cpuCDTime = Preferences.getCpuCDTime(mContext);
            if (curTime - cpuCDTime >= THREE_HOUR) {
                Log.d("RemindCheck",":CpuTemp40 满足CPU CD Time >3 Hour" );
                long cpuTime = Preferences.getCpuTime(mContext);
                if (curTime - cpuTime >= ONE_HOUR) {
                    Log.d("RemindCheck",": 距离上一次主动使用CPUTime > 1hour " );
                    // If starting the reminder fails, the error is logged and reported as
                    // show=false, but the method still returns below, so a failed reminder also
                    // ends this pass.
                    try {
                        //启动
                        RemindActivity.startForAd(mContext, 0);
                        NotificationUiService.start(mContext, "update","cpu",true);
                        TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(true));
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(false));
                    }
                    return super.onStartCommand(intent, flags, startId);
                }
            }
        }
        // 二、加速：内存占用率>=70 且加速 CD 3Hour冷却
        // percentage is a share (0 to 1) and MAX_MERMORY_VALUE a percent.
        float percentage = CleanToolUtils.memoryPercent(mContext);
        // Example: a percentage of 0.72 gives 72, which meets 70 and moves on to the CD and use
        // checks.
        if (Preferences.getBoostSwitch(mContext) && percentage * 100 >= MAX_MERMORY_VALUE){
            long lastBoostCD = Preferences.getBoostCDTime(mContext);
            if (curTime - lastBoostCD >= THREE_HOUR){
                Log.d("RemindCheck",":内存占用70 满足BOOST CD Time > 6 Hour");
                long lastBoostTime = Preferences.getBoostTime(mContext);
                if (curTime - lastBoostTime >= ONE_HOUR){
                    Log.d("RemindCheck",": 距离上一次主动使用BOOST Time > 1hour ");
                    try {
                        RemindActivity.startForAd(mContext, 2);
                        NotificationUiService.start(mContext, "update","boost",true);
                        TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(true));
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(false));
                    }
                    return super.onStartCommand(intent, flags, startId);
                }
            }
        }
        //三、加速：一天未使用
        long lastBoost2 = Preferences.getBoostCD2Time(mContext);
        // Uses a boost CD timestamp separate from the one in check two; both it and the last boost
        // use must be at least ONE_DAY (86400 s) old.
        if (Preferences.getBoostSwitch(mContext) && curTime - lastBoost2 >= ONE_DAY){
            Log.d("RemindCheck", "一天未使用加速CD Time 1 day: " );
            long lastBoostTime = Preferences.getBoostTime(mContext);
            if (curTime - lastBoostTime >= ONE_DAY){
                Log.d("RemindCheck","一天未使用加速: ");
                try {
                    RemindActivity.startForAd(mContext, 1);
                    NotificationUiService.start(mContext, "update","boost",true);
                    TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(true));
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(false));
                }
                return super.onStartCommand(intent, flags, startId);
            }
        }
        //四、电量：BATTERY_PROPERTY_CAPACITY <=32 且电量 CD 3Hour冷却
        int value = batteryValue();
        Log.d("RemindCheck", "当前电池量: "+value);
        if (Preferences.getBatterySwitch(mContext) && value <=MIN_BATTERY_VALUE) {
            long cpuCDTime = Preferences.getBatteryCDTime(mContext);
            if (curTime - cpuCDTime >= THREE_HOUR) {
                Log.d("RemindCheck",":电量低于32 满足BOOST CD Time > 3 Hour" );
                long cpuTime = Preferences.getBatteryTime(mContext);
                if (curTime - cpuTime >= ONE_HOUR) {
                    Log.d("RemindCheck",": 距离上一次主动使用电量降温 Time > 1hour " );
                    try {
                        //启动
                        RemindActivity.startForAd(mContext, 4);
                        NotificationUiService.start(mContext, "update","battery",true);
                        TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(true));
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(false));
                    }
                    return super.onStartCommand(intent, flags, startId);
                }
            }
        }
        //清理：2天未使用
        long lastCleanTime = Preferences.getCleanTime(mContext);
        // The order is the reverse of the checks above: the last use must first be at least two
        // days (172800 s) old, then the second clean CD at least three hours old.
        if (Preferences.getCleanSwitch(mContext) && curTime - lastCleanTime >= 2*ONE_DAY){
            Log.d("RemindCheck",": 2 Day 未使用清理 ");
            long lastCleanCDTime_2 = Preferences.getCleanCDTime_2(mContext);
            if (curTime - lastCleanCDTime_2 >= THREE_HOUR){
                Log.d("RemindCheck",": 2 Hour 未使用清理 ");
                try {
                    RemindActivity.startForAd(mContext, 6);
                    NotificationUiService.start(mContext, "update","junk",true);
                    TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(true));
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(false));
                }
                return super.onStartCommand(intent, flags, startId);
            }
        }
        //杀毒：2天未使用
        long lastSecurityTime = Preferences.getSecurityTime(mContext);
        if (Preferences.getSecuritySwitch(mContext) && curTime -lastSecurityTime >= 2*ONE_DAY){
            Log.d("RemindCheck",":2 Day 未使用杀毒 ");
            long lastSecurityCDTime = Preferences.getSecurityCDTime(mContext);
            if (curTime - lastSecurityCDTime >= THREE_HOUR){
                Log.d("RemindCheck",":  距离上一次主动杀毒Time  > 3hour ");
                try {
                    // Only the reminder activity is started for security; no
                    // NotificationUiService.start call is made here.
                    RemindActivity.startForAd(mContext, 7);
                    TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(true));
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackEvent.sendEvent(mContext, "notice_show", "show", String.valueOf(false));
                }
                return super.onStartCommand(intent, flags, startId);
            }
        }
        Log.d("UsageCheck", "onStartCommand: "+percentage);
        // 0.7 is the same share as MAX_MERMORY_VALUE; this is reached only when no reminder fired
        // in this pass.
        if (percentage >= 0.7f ) {

            // The stored time marks the first over-threshold start of the day and is reset only on
            // a new day, so the count runs per day: the first start sets 1, and later ones give 2,
            // 3 and so on.
            if (CleanToolUtils.isNewDay(Preferences.getLastMemoryOver80Time(mContext))){
                //新的一天重新计数
                Preferences.setLastMemoryOver80Time(mContext, System.currentTimeMillis());
                Preferences.setMemoryOver80TimesOneday(mContext, 1);
            }else {
                int memoryOver80TimesOneday = Preferences.getMemoryOver80TimesOneday(mContext);
                Preferences.setMemoryOver80TimesOneday(mContext, ++memoryOver80TimesOneday);

                // Because of the pre-increment, this compares the new count, so the event fires
                // once, on the third over-threshold start of a day.
                if (memoryOver80TimesOneday == 3){
                    TrackEvent.sendEvent(mContext, "memory_3oneday");
                }
            }


        }
        float storagePercent = StorageQueryUtil.queryPercentWithStorageManager(mContext);
        Log.d("UsageCheck", "storagePercent"+storagePercent);
        //内置存储不足30%
        if (!Preferences.getIsSendStorageLowEvent(mContext)){
            if (storagePercent < 0.3f){
                TrackEvent.sendEvent(mContext, "storage_30");
                Preferences.setIsSendStorageLowEvent(mContext, true);
            }
        }
        Log.d("UsageCheck", "totalMemory: "+CleanToolUtils.totalMemory(TimeTickerService.this));
        // Guarded by its own flag, in the same way as the storage event.
        if(!Preferences.getIsSendMemoryLow4GEvent(mContext)){
            if (CleanToolUtils.totalMemory(TimeTickerService.this) < 0 ){
                TrackEvent.sendEvent(mContext, "memory_low");
                Preferences.setIsSendMemoryLow4GEvent(mContext, true);
            }
        }

        // Reached only when no reminder returned early; passes the plain update command with no
        // category.
        NotificationUiService.start(this, "update");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
