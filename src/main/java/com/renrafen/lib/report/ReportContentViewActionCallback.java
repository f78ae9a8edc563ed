/*
 * Lets report content ask its host to close itself or switch screens.
 */
package com.renrafen.lib.report;

public interface ReportContentViewActionCallback {

    /**
     * 当需要 关闭当前弹框
     */
    void onFinish();

    /**
     * 启动默认的广告弹框
     */
    void startDefaultReportMain();
}
