/*
 * Holds the brief-report module's settings in static fields and turns screen on and off events
 * into morning and night report checks. init copies a supplied config into those statics. The
 * constructor registers a screen listener with the ScreenStatusManager singleton. startWork and
 * stopWork set the two per-instance working flags, which the listener and isWorking read. When the
 * screen event that matches mBriefReportShowWhen arrives, the listener asks a new
 * BriefReportManager to check the trigger for each report type whose flag is set, while the switch
 * getters and setters pass straight through to BriefReportPreference.
 */
package com.renrafen.lib.report;

import android.content.Context;

import androidx.annotation.Keep;

import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

@Keep
public class ReportMangerImpl extends ReportManger {
    public static String sAppName;
    public static int sAppIconId;
    public static AmberViewBinder sAdViewBinder;
    public static AdConfig sAdConfig;
    public static ReportEventCallback sEventCallback;
    public static ReportGuideEventCallback sGuideEventCallback;
    public static ReportContentView sReportContentView;
    public static ReportInfoListener sReportInfoListener;
    public static AdLoadListener sAdLoadListener;
    public static IShowBriefReport sShowBriefReportResponsibility;
    public static int sReportRealShowTime;
    /**
     * Chooses which screen event triggers the checks: 0 for screen off, 1 for screen on; any other
     * value means neither callback shows reports.
     */
    @BriefReportShowWhen public static int mBriefReportShowWhen;


    /**
     * Set and cleared only by startWork and stopWork under the ReportManger.class lock; volatile
     * so the screen listener, which reads them without that lock, sees the latest value.
     */
    public volatile boolean isMorningBriefReportWorking = false;
    public volatile boolean isNightBriefReportWorking = false;

    public OnScreenStatusListener mOnScreenStatusListener = new OnScreenStatusListener() {
        @Override
        public void onScreenOff(Context context) {
            // 0: show when the screen turns off
            if (mBriefReportShowWhen == 0) {
                showBriefReports(context);
            }
        }

        @Override
        public void onScreenOn(Context context) {
            // 1: show when the screen turns on
            if (mBriefReportShowWhen == 1) {
                showBriefReports(context);
            }
        }

        // Returns early when an info listener is set and the package it reports differs from this
        // context's package, so only the matching app runs the checks; with no listener the
        // package check is skipped. Each working type gets its own trigger check, so both run when
        // both flags are set.
        public final void showBriefReports(Context context) {
            if (null != sReportInfoListener) {
                String appId = sReportInfoListener.getAppPackageName(context);
                String currentPackageName = context.getPackageName();
                if (!currentPackageName.equals(appId)) {
                    return;
                }
            }
            BriefReportManager manager = new BriefReportManager();
            // 0: morning report, 1: night report
            if (isMorningBriefReportWorking) {
                manager.checkReportTrigger(context, 0);
            }
            if (isNightBriefReportWorking) {
                manager.checkReportTrigger(context, 1);
            }
        }
    };


    /**
     * Each instance adds its own listener to the shared ScreenStatusManager; that listener reads
     * this instance's flags and the class's static settings.
     */
    public ReportMangerImpl() {
        ScreenStatusManager.getInstance().addListener(mOnScreenStatusListener);
    }

    @Override
    public void init(InitialConfig initialConfig) {
        // A null config leaves every static setting as it was.
        if (null != initialConfig) {
            sAppName = initialConfig.getAppId();
            sAppIconId = initialConfig.getReportType();
            sAdConfig = initialConfig.getAdConfig();
            sAdViewBinder = initialConfig.getViewBinder();
            sReportRealShowTime = initialConfig.getShowDelay();
            sEventCallback = initialConfig.getEventCallback();
            sGuideEventCallback = initialConfig.getGuideEventCallback();
            sReportInfoListener = initialConfig.getInfoListener();
            sAdLoadListener = initialConfig.getAdLoadListener();
            sShowBriefReportResponsibility = initialConfig.getBriefReportShower();
            mBriefReportShowWhen = initialConfig.getShowWhen();
            sReportContentView = initialConfig.getContentView();
        }
    }

    @Override
    public boolean isMorningReportOpen(Context context) {
        return BriefReportPreference.isMorningReportOpen(context);
    }

    @Override
    public boolean isNightReportOpen(Context context) {
        return BriefReportPreference.isNightReportOpen(context);
    }

    @Override
    @Deprecated
    public boolean isNotificationReportOpen(Context context) {
        return BriefReportPreference.isNotificationReportOpen(context);
    }

    @Override
    public void setMorningReportSwitch(Context context, boolean isOpen) {
        BriefReportPreference.setMorningReportSwitch(context, isOpen);
    }

    @Override
    public void setNightReportSwitch(Context context, boolean isOpen) {
        BriefReportPreference.setNightReportSwitch(context, isOpen);
    }

    @Override
    @Deprecated
    public void setNotificationReportSwitch(Context context, boolean isOpen) {
        BriefReportPreference.setNotificationReportSwitch(context, isOpen);
    }

    @Override
    public void showReport(Context context, @BRIEF_REPORT_TYPE int reportType) {
        BriefReportManager.showReportGuide(context, reportType);
    }

    @Override
    public boolean isWorking(Integer... types) {
        // Returns true only if every non-null type given is working. For example, with morning on
        // and night off, (0) gives true and (0, 1) gives false, and any type other than 0 or 1
        // makes the result false. An array holding only nulls returns true, since nothing clears
        // the starting value.
        if (null == types || types.length == 0) return false;
        // Same lock as startWork and stopWork, so a query over several types reads both flags
        // without one of those calls changing them partway through.
        synchronized (ReportManger.class) {
            boolean working = true;
            for (Integer type : types) {
                if (null == type) continue;
                // 0: morning report, 1: night report; any other type is never working
                switch (type) {
                    case 0 :
                        working &= isMorningBriefReportWorking;
                        break;
                    case 1 :
                        working &= isNightBriefReportWorking;
                        break;
                    default :
                        working = false;
                }
            }
            return working;
        }
    }

    @Override
    public void startWork(Integer... types) {
        // Null and unknown types are ignored; a type that is already working stays set, so a
        // repeated call has no further effect.
        if (null == types || types.length == 0) return;
        synchronized (ReportManger.class) {
            for (Integer type : types) {
                if (null == type) continue;
                switch (type) {
                    case 0 :
                        isMorningBriefReportWorking = true;
                        break;
                    case 1 :
                        isNightBriefReportWorking = true;
                        break;
                    default:
                        // do nothing
                }
            }
        }
    }

    @Override
    public void stopWork(Integer... types) {
        // Clears the flags for the given types; the screen listener stops checking a type as soon
        // as its flag is false.
        if (null == types || types.length == 0) return;
        synchronized (ReportManger.class) {
            for (Integer type : types) {
                if (null == type) continue;
                switch (type) {
                    case 0 :
                        isMorningBriefReportWorking = false;
                        break;
                    case 1 :
                        isNightBriefReportWorking = false;
                        break;
                    default:
                        // do nothing
                }
            }
        }
    }
}
