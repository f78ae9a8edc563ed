/*
 * Preloads one ad view for the daily report and decides when to show the report: as soon as an ad
 * view arrives, or after one minute without one. The static map is the cache that
 * WeatherReportContentView reads through getAdView and empties through clearAd when the report
 * closes.
 */
package com.pririvo.mvp.ui.report;

import android.content.Context;
import android.view.View;

import com.renrafen.lib.report.ReportManger;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberFeedAdListener;
import com.pririvo.app.utils.ForegroundCheckManger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherReportManager {

    public static Map<String, View> nativeCacheAd = new HashMap<>();

    public static void clearAd() {
        nativeCacheAd.clear();
    }

    public static View getAdView() {
        return nativeCacheAd.get("0");
    }

    public static void startForAd(final Context context, @ReportManger.BRIEF_REPORT_TYPE final int type) {
        // Nothing is scheduled or loaded when foreground display is not allowed.
        if (ForegroundCheckManger.canShowForeground() == false) {
            return;
        }

        nativeCacheAd.clear();

        final Timer timer = new Timer();
        // The timer thread and the ad callback both try to show the report. compareAndSet lets
        // only the first one through, so showReport runs at most once per call.
        final AtomicBoolean shown = new AtomicBoolean(false);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (nativeCacheAd.size() == 0 && shown.compareAndSet(false, true)) {
                    ReportManger.getInstance().showReport(context, type);
                }
                timer.cancel();
            }
        }, TimeUnit.MINUTES.toMillis(1));

        AmberAd.loadExpressAd(context, context.getString(R.string.ads_daily_report_unit_id), 0, new SimpleAmberFeedAdListener() {
            @Override
            public void onSuccess(AmberFeedAd amberFeedAd) {
                super.onSuccess(amberFeedAd);
                View nativeAdView = amberFeedAd.getAdView(null);
                if (nativeAdView == null) {
                    return;
                }

                // The view is cached under key "0", the only key getAdView reads.
                nativeCacheAd.put("0", nativeAdView);
                timer.cancel();

                if (shown.compareAndSet(false, true)) {
                    ReportManger.getInstance().showReport(context, type);
                }
            }
        });
    }
}
