/*
 * Each handler receives the brief type and method ints and does nothing with them, so the base
 * class is a complete no-op listener. An instance can go wherever a ReportGuideEventCallback is
 * wanted, and only the overridden events act.
 */
package com.renrafen.lib.report;

import android.app.Activity;
import android.content.Context;

/**
 * Empty bodies for every ReportGuideEventCallback method, so a subclass overrides only the events
 * it needs.
 */
public class ReportGuideEventCallbackAdapter implements ReportGuideEventCallback {

    /**
     * The only handler here whose first parameter is a Context rather than an Activity.
     */
    @Override
    public void onRequestShowReportGuide(Context activity, int briefType, int method) {
    }

    @Override
    public void onReportGuideOnCreate(Activity activity, int briefType, int method) {
    }

    @Override
    public void onReportGuideOnDestroy(Activity activity, int briefType, int method) {
    }

    @Override
    public void onReportGuideOnResume(Activity activity, int briefType, int method) {
    }

    @Override
    public void onReportGuideOnStop(Activity activity, int briefType, int method) {
    }

    @Override
    public void onReportGuideClickClose(Activity activity, int briefType, int method) {
    }

    @Override
    public void onReportGuideClickCheck(Activity activity, int briefType, int method) {
    }

    @Override
    public void onReportGuideClickSettings(Activity activity, int briefType, int method) {
    }

    @Override
    public void onReportGuideBackKeyClickClose(Activity activity, int briefType, int method) {
    }
}
