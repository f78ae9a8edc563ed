package com.renrafen.lib.report;

import android.app.Activity;

/**
 * Empty bodies for every ReportEventCallback method, so a subclass overrides only the events it
 * needs. Each event passes tipsPos and adPos as given.
 */
public class ReportEventCallbackAdapter implements ReportEventCallback {
    @Override
    public void onReportOnCreate(Activity activity, int tipsPos, int adPos) {

    }

    @Override
    public void onReportOnDestroy(Activity activity, int tipsPos, int adPos) {

    }

    @Override
    public void onReportOnResume(Activity activity, int tipsPos, int adPos) {
    }

    @Override
    public void onReportOnStop(Activity activity, int tipsPos, int adPos) {

    }

    @Override
    public void onReportClickClose(Activity activity, int tipsPos, int adPos) {

    }

    @Override
    public void onReportClickSettings(Activity activity, int tipsPos, int adPos) {
    }

    @Override
    public void onReportBackKeyClickClose(Activity activity, int tipsPos, int adPos) {

    }

    @Override
    public void onReportAdRequest(Activity activity, int tipsPos, int adPos) {
    }

    @Override
    public void onReportAdLoaded(Activity activity, int tipsPos, int adPos) {

    }

    @Override
    public void onReportAdFailed(Activity activity, int tipsPos, int adPos) {
    }

    @Override
    public void onReportAdShow(Activity activity, int tipsPos, int adPos) {

    }

    @Override
    public void onReportAdClick(Activity activity, int tipsPos, int adPos) {

    }

    @Override
    public void onReportClickContent(Activity activity, int tipsPos, int adPos) {

    }

    @Override
    public void onReportShow(Activity activity, boolean withAdContent, int tipsPos, int adPos) {

    }
}
