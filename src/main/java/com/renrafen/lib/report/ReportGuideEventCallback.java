package com.renrafen.lib.report;

import android.app.Activity;
import android.content.Context;

/**
 * Lifecycle and click events for the report guide screen. Each carries the brief report type and a
 * method value. Only the show request takes a plain Context; the others receive the guide
 * Activity.
 */
public interface ReportGuideEventCallback {
    /**
     * 请求显示 report 引导
     */
    void onRequestShowReportGuide(Context activity, @ReportManger.BRIEF_REPORT_TYPE int briefType, int method);

    /**
     * report 页面创建时调用
     */
    void onReportGuideOnCreate(Activity activity, @ReportManger.BRIEF_REPORT_TYPE int briefType, int method);

    /**
     * report 页面销毁时被调用
     */
    void onReportGuideOnDestroy(Activity activity, @ReportManger.BRIEF_REPORT_TYPE int briefType, int method);

    /**
     * report 页面 resume 时被调用
     */
    void onReportGuideOnResume(Activity activity, @ReportManger.BRIEF_REPORT_TYPE int briefType, int method);

    /**
     * report 页面 stop 时被调用
     */
    void onReportGuideOnStop(Activity activity, @ReportManger.BRIEF_REPORT_TYPE int briefType, int method);

    /**
     * report 页面 点击关闭 时被调用
     */
    void onReportGuideClickClose(Activity activity, @ReportManger.BRIEF_REPORT_TYPE int briefType, int method);

    /**
     * report 页面 点击 checkBox 时被调用
     */
    void onReportGuideClickCheck(Activity activity, @ReportManger.BRIEF_REPORT_TYPE int briefType, int method);

    /**
     * report 页面 点击设置 时被调用
     */
    void onReportGuideClickSettings(Activity activity, @ReportManger.BRIEF_REPORT_TYPE int briefType, int method);

    /**
     * report 页面 点击 back 键退出的时被调用
     */
    void onReportGuideBackKeyClickClose(Activity activity, @ReportManger.BRIEF_REPORT_TYPE int briefType, int method);

}
