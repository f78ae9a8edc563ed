/*
 * Common behaviour for ad listener adapters: it sends analytics events for ads that implement
 * IAdAnalytics and passes events to an optional app listener. Optional events such as chain start,
 * close, show, tick and the reward video steps reach the listener only if it implements the
 * matching sub-interface. A null listener therefore receives nothing. Load success and failure are
 * never passed to mAdListener here. Failure is only stored in mAdError, and success only sends an
 * unfilled fill event. Subclasses decide how these results reach callers.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.adapter.listener.core.IAdListenerAdapter;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.multinative.base.MultiController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class BaseAdListenerAdapter implements IAdListenerAdapter {
    @NonNull
    public final IAdController mAdController;
    @Nullable
    public final IAdListener mAdListener;
    /**
     * The last load error, written by onAdLoadFailure. The serial subclass reads or replaces it
     * when the chain runs out.
     */
    public AdError mAdError;

    public BaseAdListenerAdapter(@NonNull IAdController adController, @Nullable IAdListener adListener) {
        mAdController = adController;
        mAdListener = adListener;
    }

    /**
     * Logging is skipped for MultiController instances. Other controllers produce lines such as
     * "AdListenerAdapterProxy ==> onAdShow # " followed by the controller's toString().
     */
    public static void logInfo(@NonNull String TAG, @NonNull IAdController adController, @NonNull String logInfo) {
        if (adController instanceof MultiController)
            return;
        AmberAdLog.v(String.format("%s ==> %s # %s", TAG, logInfo, adController.toString()));
    }

    @Override
    public void onAdChainBeginRun(@NonNull IAdSpace nextAdSpace) {
        if (mAdListener instanceof IOnAdChainBeginRunListener) {
            ((IOnAdChainBeginRunListener) mAdListener).onAdChainBeginRun(nextAdSpace);
        }
    }

    @Override
    public void onAdClick(@NonNull IAd ad) {
        // Click analytics go out before the listener is told, whatever kind of listener is
        // attached.
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdClick();
        }

        if (mAdListener != null) {
            mAdListener.onAdClick(ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull IAd ad) {
        if (mAdListener instanceof IOnAdClosedListener) {
            ((IOnAdClosedListener) mAdListener).onAdClosed(ad);
        }
    }

    /**
     * Only records the error. Nobody is notified, so subclasses must forward it themselves.
     */
    @Override
    public void onAdLoadFailure(@NonNull AdError error) {
        mAdError = error;
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAd ad) {
        // The fill event is sent with false here. The serial subclass may later send another fill
        // with true for the same ad.
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFill(false);
        }
    }

    @Override
    public void onAdRequest(@NonNull IAd ad) {
        // 发送AdRequest事件
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdRequest();
        }

        if (mAdListener != null) {
            mAdListener.onAdRequest(ad);
        }
    }

    @Override
    public void onAdShow(@NonNull IAd ad) {
        // 发送AdImpression事件
        if (ad.getAdLoadMethod() == 3 || ad instanceof IAdAnalytics) {
        }
        // The impression is sent even for load method 3 ads, although their listener callback is
        // skipped just below.
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdImpression();
        }

        // 加载方式为3时,不在这里回调广告浏览
        if (ad.getAdLoadMethod() == 3) {
            return;
        }

        // 其余广告的浏览回调在这里调用
        if (mAdListener instanceof IOnAdShowListener) {
            ((IOnAdShowListener) mAdListener).onAdShow(ad);
        }
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        // Countdown ticks reach only splash listeners. Other listener types drop them.
        if (mAdListener instanceof ISplashAdListener) {
            ((ISplashAdListener) mAdListener).onAdTick(millisUntilFinished);
        }
    }

    @Override
    public void onRewardVideoCompleted(@NonNull IRewardVideoAd ad) {
        if (mAdListener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) mAdListener).onRewardVideoCompleted(ad);
        }
    }

    @Override
    public void onRewardVideoStarted(@NonNull IRewardVideoAd ad) {
        // 发送AdImpression事件
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdImpression();
        }

        if (mAdListener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) mAdListener).onRewardVideoStarted(ad);
        }
    }

    @Override
    public void onRewarded(@NonNull IRewardVideoAd ad) {
        // 发送AdRewarded事件
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdRewarded();
        }

        if (mAdListener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) mAdListener).onRewarded(ad);
        }
    }

    /**
     * Has no effect by default. Only the parallel subclass stores the listener.
     */
    @Override
    public void setParallelLoadListener(OnAdLoadListener listener) {

    }
}
