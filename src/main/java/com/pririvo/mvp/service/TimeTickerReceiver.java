/*
 * Handles each broadcast with a non-null action. On a time tick it may hand a check request to
 * TimeTickerService. For any action it then sends one-shot install-age analytics events and starts
 * the morning or evening weather report at fixed clock minutes. Switches and timestamps stored in
 * Preferences stop each event from repeating and space out the service requests.
 */
package com.pririvo.mvp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pririvo.CleanApplication;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.mvp.ui.report.WeatherReportManager;

import java.text.SimpleDateFormat;

public class TimeTickerReceiver extends BroadcastReceiver {

    /**
     * Ten minutes in milliseconds (600000), the minimum gap since the last check push time before
     * another request is sent.
     */
    public static final int CHECK_TIME_SPACE = 10 * 60 * 1000;
    public static final int CHECK_TIME_MIN = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        long time = System.currentTimeMillis();
        long appInstallTime = CleanToolUtils.getAppFirstInstallTime(context);
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            //保证竖屏在桌面和没app运行时才会跳转
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    && CleanApplication.getInstance().getActivityCount() == 0
                    && time - Preferences.getLastCheckPushTime(context) > CHECK_TIME_SPACE) {
                // The remind activity must not be showing and the screen must be on. The request
                // then also needs more than 3000 ms since the screen turned on, so ticks in the
                // first three seconds are skipped.
                if (CleanApplication.getInstance().ismRemindActivityIsNotShow()) {
                    if (CleanApplication.isIsScreenOpen()) {
                        //屏幕亮起3秒后才跳转
                        if (time - CleanApplication.getLastOpenScreenTime() > 3000) {
                            Intent serviceIntent = new Intent(context, TimeTickerService.class);
                            serviceIntent.putExtra("IS_UNINSTALL_ACTION", false);
                            NotificationUiService.deliverService(context, serviceIntent);
                            // Runs only after a request is delivered, so a tick that fails any
                            // condition above updates nothing.
                            Preferences.updateLastCheckoutTime(context);
                        }
                    }
                }
            }
        }
        //安装后20分钟触发
        if (Preferences.get20MInstallSwitch(context) ) {
            // ONE_MIN is in seconds, so ONE_MIN * 20 * 1000 = 1,200,000 ms, in the same unit as
            // time and the install time. The switch is cleared before sending, so the event fires
            // once.
            if (time - appInstallTime > (TimeTickerService.ONE_MIN * 20 * 1000) ) {
                Preferences.set20MInstallSwitch(context, false);
                TrackEvent.sendEvent(context, "user_activiy_20min");
            }
        }
        //安装后24小时触发
        if (Preferences.get24HInstallSwitch(context)) {
            if (time - appInstallTime > (TimeTickerService.ONE_DAY * 1000) ) {
                Preferences.set24HInstallSwitch(context, false);
                TrackEvent.sendEvent(context, "user_activiy_24h");
            }
        }
        //安装后3天触发
        if (Preferences.get3DInstallSwitch(context)) {
            // Three days is 259,200,000 ms and seven days is 604,800,000 ms; both products fit in
            // int before widening to long.
            if (time - appInstallTime > (TimeTickerService.ONE_DAY * 3 * 1000) ) {
                Preferences.set3DInstallSwitch(context, false);
                TrackEvent.sendEvent(context, "user_activiy_3day");
            }
        }
        //安装后7天触发
        if (Preferences.get7DInstallSwitch(context)) {
            if (time - appInstallTime > (TimeTickerService.ONE_DAY * 7 * 1000) ) {
                Preferences.set7DInstallSwitch(context, false);
                TrackEvent.sendEvent(context, "user_activiy_7day");
            }
        }

        //早上7点弹出早报
        //晚上8点弹出晚报
        String timeZones = new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
        // Matches the formatted current minute in the default time zone, so any broadcast landing
        // within 07:00 or 20:00 starts a report, not only time ticks.
        if("07:00".equals(timeZones)){
            WeatherReportManager.startForAd(context, 0);
        }else if ("20:00".equals(timeZones)){
            WeatherReportManager.startForAd(context, 1);
        }
    }


}
