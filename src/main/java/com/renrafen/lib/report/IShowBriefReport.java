/*
 * Single callback that shows a brief report of a given type.
 */
package com.renrafen.lib.report;

import android.content.Context;

public interface IShowBriefReport {

    /**
     * 显示早晚报界面
     */
    void showBriefReport(Context activity, @ReportManger.BRIEF_REPORT_TYPE int briefReportType);
}
