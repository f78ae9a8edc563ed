/*
 * Receives a broadcast and keeps its Context, and holds a set of cooldown checks. Each check reads
 * a stored timestamp from Preferences and reports whether more than a threshold from Constants has
 * passed since then. The checks read mContext, which stays null until onReceive has stored it.
 * Times are compared in seconds, because the current time in milliseconds is divided by 1000
 * before the stored value is subtracted. openRemindWindow raises the shared
 * Constants.NOTIFICATION_VISIBLE flag and passes a type code to mHandler from a background thread.
 */
package com.pririvo.mvp.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.Constants;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    public String TAG = AlarmReceiver.class.getName();
    public Context mContext = null;
    public int minutes;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the receiver. handleMessage only calls super, so messages sent by
     * openRemindWindow arrive here but start nothing further.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Sets the flag on the calling thread first; a new thread then logs the time and sends an
     * empty message whose what field is type, and mHandler handles it on its own Looper, not on
     * that new thread.
     */
    private void openRemindWindow(final int type) {
        Constants.NOTIFICATION_VISIBLE = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "executed at " + new Date().
                        toString());
                mHandler.sendEmptyMessage(type);

            }
        }).start();
    }



    /**
     * True only when strictly more than Constants.SIXHOURS seconds have passed since the stored
     * boost CD time, so exactly reaching the threshold returns false. The checks below follow the
     * same pattern, each with its own stored time and constant.
     */
    private boolean isBoost_CD() {
        //加速6小时CD冷却
        long curTime = System.currentTimeMillis() / 1000;
        long boostCDTime = Preferences.getBoostCDTime(mContext);
        if (curTime - boostCDTime > Constants.SIXHOURS) {
            //6小时CD冷却结束
            return true;
        }
        return false;
    }

    private boolean isBoost_Morethan1hour() {
        //距离上次使用加速>1小时
        long curTime = System.currentTimeMillis() / 1000;
        long boostTime = Preferences.getBoostTime(mContext);
        if (curTime - boostTime > Constants.ONEHOUR) {
            return true;
        }
        return false;
    }

    private boolean isBoost_Morethan40minutes() {
        long curTime = System.currentTimeMillis() / 1000;
        long boostTime = Preferences.getBoostTime(mContext);
        if (curTime - boostTime > Constants.FOURTYMIN) {
            //40分钟已经过去
            return true;
        }
        return false;
    }

    private boolean isClean_CD_1() {
        //6小时CD冷却
        long curTime = System.currentTimeMillis() / 1000;
        long cleanCDTime = Preferences.getCleanCDTime_1(mContext);
        if (curTime - cleanCDTime > Constants.SIXHOURS) {
            //6小时CD冷却结束
            return true;
        }
        return false;
    }

    private boolean isClean_Morethan3days() {
        //距离上次使用清理>3天
        long curTime = System.currentTimeMillis() / 1000;
        long cleanTime = Preferences.getCleanTime(mContext);
        if (curTime - cleanTime > Constants.THREEDAYS) {
            return true;
        }
        return false;
    }
    private boolean isClean_Morethan1hour() {
        //距离上次使用清理>1小时
        long curTime = System.currentTimeMillis() / 1000;
        long cleanTime = Preferences.getCleanTime(mContext);
        if (curTime - cleanTime > Constants.ONEHOUR) {
            return true;
        }
        return false;
    }
    /**
     * This check and isClean_Morethan3days both use Constants.THREEDAYS, but this one measures
     * from the second clean CD time rather than from the last clean time.
     */
    private boolean isClean_CD_2() {
        long curTime = System.currentTimeMillis() / 1000;
        long cleanCDTime = Preferences.getCleanCDTime_2(mContext);
        if (curTime - cleanCDTime > Constants.THREEDAYS) {
            return true;
        }
        return false;
    }
    private boolean isSecurity_CD() {
        long curTime = System.currentTimeMillis() / 1000;
        long securityCDTime = Preferences.getSecurityCDTime(mContext);
        if (curTime - securityCDTime > Constants.THREEDAYS) {
            return true;
        }
        return false;
    }
    /**
     * Compares the seconds since the stored security time against Constants.FOURHOURS.
     */
    private boolean isSecurity_Morethan4days() {
        long curTime = System.currentTimeMillis() / 1000;
        long securityTime = Preferences.getSecurityTime(mContext);
        if (curTime - securityTime > Constants.FOURHOURS) {
            return true;
        }
        return false;
    }
    /**
     * Reads the battery CD time twice, once for the log and once for the comparison, so
     * Preferences is queried two times per call.
     */
    private boolean isBattery_CD() {
        long curTime = System.currentTimeMillis() / 1000;
        Log.e("AlarmReceiver", "" + curTime);
        Log.e("AlarmReceiver", "::::" + Preferences.getBatteryCDTime(mContext));
        long cpuCDTime = Preferences.getBatteryCDTime(mContext);
        if (curTime - cpuCDTime > Constants.SIXHOURS) {
            return true;
        }
        return false;
    }

    private boolean isBattery_Morethan1hour() {
        long curTime = System.currentTimeMillis() / 1000;
        long cpuTime = Preferences.getBatteryTime(mContext);
        if (curTime - cpuTime > Constants.ONEHOUR) {
            return true;
        }
        return false;
    }

    private boolean isBattery_Morethan10minutes() {
        long curTime = System.currentTimeMillis() / 1000;
        long cpuTime = Preferences.getBatteryTime(mContext);
        if (curTime - cpuTime > Constants.TENMIN) {
            return true;
        }
        return false;
    }


    private boolean isCpu_CD() {
        long curTime = System.currentTimeMillis() / 1000;
        long cpuCDTime = Preferences.getCpuCDTime(mContext);
        if (curTime - cpuCDTime > Constants.SIXHOURS) {
            return true;
        }
        return false;
    }

    private boolean isCpu_Morethan1hour() {
        long curTime = System.currentTimeMillis() / 1000;
        long cpuTime = Preferences.getCpuTime(mContext);
        if (curTime - cpuTime > Constants.ONEHOUR) {
            return true;
        }
        return false;
    }

    /**
     * Only stores the context; no check or reminder starts from here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
    }
}
