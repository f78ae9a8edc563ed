/*
 * Starts the report screens and decides when to show the report guide. startReportActivity and
 * showReportGuide launch their activities as new tasks carrying the report type, and return false
 * if the launch throws. showReportGuide first tells the guide callback about the request.
 * checkReportTrigger keeps daily morning and night counters in BriefReportPreference, resets them
 * when the stored date differs from today, and counts calls only in the time slot from
 * getCurrentTimeSlot that matches the report type, showing the guide on the second call.
 * getWeatherBackground maps weather type codes to background drawables.
 */
package com.renrafen.lib.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.weatherdata.utils.DateUtils;

import java.util.Calendar;

/**
 * 报告管理器
 * Context不限制Activity或者Service等
 */
public class BriefReportManager {


    /**
     * 启动报告界面
     */
    public static boolean startReportActivity(Context context, @ReportManger.BRIEF_REPORT_TYPE int reportType) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, BriefReportMainActivity.class);
            // NEW_TASK allows starting from a non-Activity context such as a service, and
            // CLEAR_TOP removes activities above an existing report screen in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("report_type", reportType);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示报告弹框
     */
    public static boolean showReportGuide(Context context, @ReportManger.BRIEF_REPORT_TYPE int reportType) {
        // The callback hears of the request even if the launch then fails.
        if (ReportMangerImpl.sGuideEventCallback!=null) {
            ReportMangerImpl.sGuideEventCallback.onRequestShowReportGuide(context, reportType, ReportUtil.getReportDayType(reportType));
        }
        try {
            Intent intent = new Intent();
            intent.setClass(context, BriefReportGuideDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("report_type", reportType);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测条件是否已经满足触发报告显示的入口
     *
     * @param context    上下文对象 Context
     * @param reportType 报告类别
     */
    public void checkReportTrigger(Context context, @ReportManger.BRIEF_REPORT_TYPE int reportType) {
        String lastDateStr = BriefReportPreference.getLastDate(context);
        //当前日期的日期串
        String currentDateStr = DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd");
        if (TextUtils.isEmpty(lastDateStr)) {
            //第一次初始化
            BriefReportPreference.setLastDate(context, currentDateStr);
        }
        // A date string (yyyyMMdd) differing from today starts a new day: both trigger counters go
        // back to 0 and today's date is stored.
        if (!lastDateStr.equals(currentDateStr)) {
            //初始化
            BriefReportPreference.setMorningTriggerCount(context, 0);
            BriefReportPreference.setNightTriggerCount(context, 0);
            //保存当前日期串
            BriefReportPreference.setLastDate(context, currentDateStr);
        }

        //保存数据后，开始按照条件判断是否触发提示窗口
        int currentTimeSlot = getCurrentTimeSlot();
        // A slot of -1 matches no case, so calls outside both windows only update the stored date.
        switch (currentTimeSlot) {
            case 0: {
                //早上
                if (reportType != 0) return;
                if (BriefReportPreference.isMorningEnabled(context)) {
                    //当前已显示，开始根据条件判断是否需要触发
                    int morningTriggerCount = BriefReportPreference.getMorningTriggerCount(context);
                    // The first morning call raises the count from 0 to 1 and shows nothing, the
                    // second raises it to 2 and shows the guide, and any later call that day
                    // returns here.
                    if (morningTriggerCount >= 2) {
                        return;
                    }
                    //累加
                    BriefReportPreference.setMorningTriggerCount(context, ++morningTriggerCount);
                    // Showing the morning guide clears the night counter and adds one to the
                    // stored morning show count.
                    if (morningTriggerCount == 2) {
                        //显示，并将 夜间的显示次数进行覆盖
                        BriefReportPreference.setNightTriggerCount(context, 0);
                        //累加报告显示次数
                        BriefReportPreference.setMorningShowCount(context, BriefReportPreference.getMorningShowCount(context) + 1);
                        showReportGuide(context, reportType);
                    }
                }
            }
            break;
            case 1: {
                // The night slot mirrors the morning branch with the counters swapped.
                if (reportType != 1) return;
                if (BriefReportPreference.isNightEnabled(context)) {
                    int nightTriggerCount = BriefReportPreference.getNightTriggerCount(context);
                    if (nightTriggerCount >= 2) {
                        return;
                    }
                    BriefReportPreference.setNightTriggerCount(context, ++nightTriggerCount);
                    if (nightTriggerCount == 2) {
                        //显示，并将 早上的显示次数进行覆盖
                        BriefReportPreference.setMorningTriggerCount(context, 0);
                        //累加报告显示次数
                        BriefReportPreference.setNightShowCount(context, BriefReportPreference.getNightShowCount(context) + 1);
                        showReportGuide(context, reportType);
                    }
                }
            }
            break;
        }

    }

    /**
     * 获取当先时间段
     *
     * @return 早上 或者 夜间  返回 -1 为其他时间
     */
    public final int getCurrentTimeSlot() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 6 to 10 inclusive (6:00 to 10:59) are morning and 19 to 23 (19:00 to 23:59) are
        // night, in the device's default time zone.
        if (hour >= 6 && hour <= 10) {
            return 0;
        } else if (hour >= 19 && hour <= 23) {
            return 1;
        }
        return -1;
    }

    /**
     * Several codes share one drawable; any code not listed, such as 24, 27 or 28, gets the
     * unknown background.
     */
    public static int getWeatherBackground(int weatherType){
        int bgType;
        switch (weatherType){
            case 1:
            case 33:
                bgType = R.drawable.lib_report_bg_sunny;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 34:
            case 35:
            case 36:
            case 38:
                bgType = R.drawable.lib_report_bg_cloudy;
                break;
            case 5:
            case 11:
            case 37:
                bgType = R.drawable.lib_report_bg_fog_mist;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 39:
            case 40:
            case 41:
            case 42:
                bgType = R.drawable.lib_report_bg_rain;
                break;
            case 16:
            case 17:
                bgType = R.drawable.lib_report_bg_thunderstorm;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 26:
            case 29:
            case 43:
            case 44:
                bgType = R.drawable.lib_report_bg_snow;
                break;
            case 25:
                bgType = R.drawable.lib_report_bg_hail;
                break;
            case 30:
                bgType = R.drawable.lib_report_bg_very_hot;
                break;
            case 31:
                bgType = R.drawable.lib_report_bg_very_cold;
                break;
            case 32:
                bgType = R.drawable.lib_report_bg_storm;
                break;
            default:
                bgType=R.drawable.lib_report_bg_unkown;
        }
        return bgType;
    }
}
