package com.renrafen.lib.report;

import android.content.Context;
import android.view.View;

/**
 * Content shown inside the report window. A subclass supplies the layout id and binds its views in
 * onInitView.
 */
public abstract class ReportContentView {

    public ReportContentViewActionCallback contentViewActionCallback;

    /**
     * @param callback 提供给内容View 调用的回调
     */
    public void setContentViewActionCallback(ReportContentViewActionCallback callback) {
        this.contentViewActionCallback = callback;
    }

    /**
     * 内容界面
     */
    public abstract int getLayoutId();

    /**
     * 从窗口层级最下面的项开始设置动画
     */
    public int getEnterAnimId() {
        // Default is -1. Subclasses override this to supply an animation resource.
        return -1;
    }

    public int getExitAnimId() {
        return -1;
    }

    public abstract void onInitView(View mContentView,@ReportManger.BRIEF_REPORT_TYPE int reportType);

    /**
     * Return the color drawable to use for the window background.  Can be overridden to return a non-solid color
     * to replace the default black background.
     */
    public int getWindowBackgroundColor(Context context) {
        return context.getResources().getColor(R.color.black80);
    }

    /**
     * Needs setContentViewActionCallback to have been called first, or this throws a
     * NullPointerException. The same holds for startDefaultReportMain.
     */
    public void finish() {
        contentViewActionCallback.onFinish();
    }

    /**
     * 启动默认的广告界面弹框
     */
    public void startDefaultReportMain() {
        contentViewActionCallback.startDefaultReportMain();
    }

}
