/*
 * Declares the report manager API: initialisation with an InitialConfig, on and off switches for
 * morning, night and notification-time reports, and showReport. Callers reach the single instance
 * through getInstance, which returns the implementation that ImplUtil resolves once when the class
 * is initialised. InitialConfig is built with its nested Builder and carries the callbacks,
 * content view and ad settings that init receives.
 */
package com.renrafen.lib.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renrafen.lib.protocol.impl.ImplUtil;
import com.renrafen.lib.protocol.manage.IManager;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public abstract class ReportManger implements IManager<Integer> {
    /**
     * Resolved once during class initialisation. getInstance returns this field as it is, so
     * reassigning it swaps the instance for every later caller.
     */
    public static ReportManger sReportManger = ImplUtil.getInstance(ReportManger.class);

    /**
     * Marker annotation with no values or retention set, so it documents report-type ints without
     * restricting them.
     */
    public @interface BRIEF_REPORT_TYPE {
    }

    public static ReportManger getInstance() {
        return sReportManger;
    }

    /**
     * 初始化 AD config
     */
    public abstract void init(InitialConfig config);

    /**
     * Supplied through InitialConfig.infoListener; the config has no builder method for it, so it
     * is assigned directly.
     */
    public interface ReportInfoListener {
        /**
         * 返回更新当前天气信息
         */
        String getInfo(Context activity);

        /**
         * The app whose reports these are; reports run only in that app's process.
         */
        String getAppPackageName(Context context);
    }

    /**
     * 设置是否在有通知栏时显示早晚报
     */
    public abstract void setNotificationReportSwitch(Context ctx, boolean shouldPosIntent);

    /**
     * 是否在有通知栏时显示早晚报
     */
    public abstract boolean isNotificationReportOpen(Context ctx);

    /**
     * 设置 是否显示晚报
     */
    public abstract void setNightReportSwitch(Context ctx, boolean shouldShowBriefReport);

    /**
     * 是否需要显示晚报
     */
    public abstract boolean isNightReportOpen(Context ctx);

    /**
     * 设置是否显示早报
     */
    public abstract void setMorningReportSwitch(Context ctx, boolean shouldShowBriefReport);

    /**
     * 是否需要显示 早报
     */
    public abstract boolean isMorningReportOpen(Context ctx);


    /**
     * Settings handed to init. The private constructor means instances come from Builder, and
     * fields not covered by a builder method are public and set on the built object.
     */
    public static class InitialConfig {
        public int reportType;
        //提供 Native 广告获取到的View
        @NonNull
        public AmberViewBinder viewBinder;
        //用于提供数据给 Daily Report 中的 TextView显示
        @NonNull
        public AdConfig adConfig = new AdConfig.Builder().mAdConfig;
        // appId
        @NonNull
        public String appId;
        //用于 多个App合并时展示那种类型的时报
        @NonNull
        public IShowBriefReport briefReportShower;
        //用于外部添加事件上报统计
        public ReportEventCallback eventCallback = new ReportEventCallbackAdapter();

        /**
         * Has no default, so it stays null unless set with guideEventCallback.
         */
        public ReportGuideEventCallback guideEventCallback;

        /**
         * Default delay read by getShowDelay; the Builder offers no setter for it.
         */
        public int showDelay = 500;

        /**
         * 早报晚报 弹窗显示的触发条件
         */
        @BriefReportShowWhen
        public int showWhen = 0;

        //广告数据回调事件
        public AdLoadListener adLoadListener;
        //用于提供内容界面
        public ReportContentView contentView;

        //用于提供无广告的天气信息
        public ReportInfoListener infoListener;

        private InitialConfig() {
        }

        public ReportEventCallback getEventCallback() {
            return eventCallback;
        }

        public ReportGuideEventCallback getGuideEventCallback() {
            return guideEventCallback;
        }

        public ReportInfoListener getInfoListener() {
            return infoListener;
        }

        public AdLoadListener getAdLoadListener() {
            return adLoadListener;
        }

        public int getShowDelay() {
            return showDelay;
        }

        @NonNull
        public AmberViewBinder getViewBinder() {
            return viewBinder;
        }

        public ReportContentView getContentView() {
            return contentView;
        }

        public int getReportType() {
            return reportType;
        }

        @NonNull
        public AdConfig getAdConfig() {
            return adConfig;
        }

        @NonNull
        public String getAppId() {
            return appId;
        }

        @NonNull
        public IShowBriefReport getBriefReportShower() {
            return briefReportShower;
        }

        @BriefReportShowWhen
        public int getShowWhen() {
            return showWhen;
        }

        /**
         * The Builder sets only appId, reportType, guideEventCallback and contentView; the
         * defaults above stand for all other fields.
         */
        public static class Builder {
            public InitialConfig config;

            public Builder() {
                config = new InitialConfig();
            }

            public Builder appId(@NonNull String appId) {
                config.appId = appId;
                return this;
            }

            public Builder reportType(int reportType) {
                config.reportType = reportType;
                return this;
            }

            public Builder guideEventCallback(ReportGuideEventCallback eventCallback) {
                config.guideEventCallback = eventCallback;
                return this;
            }

            public Builder contentView(ReportContentView contentView) {
                config.contentView = contentView;
                return this;
            }

            /**
             * Returns the builder's own instance rather than a copy, so later builder calls still
             * change a config that has already been passed on.
             */
            public InitialConfig build() {
                return config;
            }
        }
    }

    /**
     * Marker annotation for showWhen values; like the others, it places no limit on them.
     */
    public @interface BriefReportShowWhen {
    }

    /**
     * 显示 早晚报
     */
    public abstract void showReport(Context activity, @BRIEF_REPORT_TYPE int reportType);
}
