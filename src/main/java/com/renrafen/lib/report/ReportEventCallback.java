package com.renrafen.lib.report;

import android.app.Activity;

/**
 * Events of the report screen (BriefReportMainActivity), for the host's statistics. Each carries
 * the report type (0 morning, 1 evening) and the day type (1 one day, 2 weekend, 7 seven days).
 * ReportEventCallbackAdapter gives every method an empty body.
 */
public interface ReportEventCallback {

    void onReportCreate(Activity activity, int reportType, int dayType);

    void onReportStart(Activity activity, int reportType, int dayType);

    void onReportResume(Activity activity, int reportType, int dayType);

    void onReportPause(Activity activity, int reportType, int dayType);

    void onReportStop(Activity activity, int reportType, int dayType);

    void onReportDestroy(Activity activity, int reportType, int dayType);

    void onWindowFocusChanged(Activity activity, boolean hasFocus, int reportType, int dayType);

    /** The first time the screen gains focus. */
    void onFirstWindowFocus(Activity activity, int reportType, int dayType);

    /** The screen stayed in front for the host's show delay. */
    void onReportRealShow(Activity activity, int reportType, int dayType);

    void onCloseClick(Activity activity, int reportType, int dayType);

    void onGotClick(Activity activity, int reportType, int dayType);

    void onMoreDetailClick(Activity activity, int reportType, int dayType);

    /** Back does not close the screen by itself. */
    void onBackPressed(Activity activity, int reportType, int dayType);

    void onHomeKeyPressed(Activity activity, int reportType, int dayType);

    // The report window's events as ReportEventCallbackAdapter names them; the report screen
    // sends the ones above.

    void onReportOnCreate(Activity activity, int tipsPos, int adPos);

    void onReportOnDestroy(Activity activity, int tipsPos, int adPos);

    void onReportOnResume(Activity activity, int tipsPos, int adPos);

    void onReportOnStop(Activity activity, int tipsPos, int adPos);

    void onReportClickClose(Activity activity, int tipsPos, int adPos);

    void onReportClickSettings(Activity activity, int tipsPos, int adPos);

    void onReportBackKeyClickClose(Activity activity, int tipsPos, int adPos);

    void onReportAdRequest(Activity activity, int tipsPos, int adPos);

    void onReportAdLoaded(Activity activity, int tipsPos, int adPos);

    void onReportAdFailed(Activity activity, int tipsPos, int adPos);

    void onReportAdShow(Activity activity, int tipsPos, int adPos);

    void onReportAdClick(Activity activity, int tipsPos, int adPos);

    void onReportClickContent(Activity activity, int tipsPos, int adPos);

    void onReportShow(Activity activity, boolean withAdContent, int tipsPos, int adPos);
}
