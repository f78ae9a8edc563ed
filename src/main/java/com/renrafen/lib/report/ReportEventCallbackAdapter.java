/*
 * Implements ReportEventCallback with empty bodies, so a subclass overrides only the events it
 * needs. InitialConfig uses a fresh instance as its default event callback, so event reporting
 * does nothing until the caller assigns its own callback object.
 */
package com.renrafen.lib.report;

import android.app.Activity;

public class ReportEventCallbackAdapter implements ReportEventCallback {
    /**
     * The first group of events carries tipsPos and adPos; each body here ignores both and returns
     * at once.
     */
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

    /**
     * The ad request, load, failure, show and click events are empty too, so overriding one does
     * not require overriding the others.
     */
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

    /**
     * This is the only event in the first group that also reports whether the report had ad
     * content.
     */
    @Override
    public void onReportShow(Activity activity, boolean withAdContent, int tipsPos, int adPos) {

    }

    /**
     * From here on, events carry reportType and dayType instead of tipsPos and adPos.
     */
    @Override
    public void onReportCreate(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onReportStart(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onReportResume(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onReportPause(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onReportStop(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onReportDestroy(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onFirstWindowFocus(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onReportRealShow(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onCloseClick(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onGotClick(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onMoreDetailClick(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onBackPressed(Activity activity, int reportType, int dayType) {
    }

    @Override
    public void onHomeKeyPressed(Activity activity, int reportType, int dayType) {
    }

    /**
     * Unlike the rest, focus changes also pass the new focus state.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus, int reportType, int dayType) {
    }
}
