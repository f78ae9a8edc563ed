/*
 * Runs one controller as a link in a serial chain. The first load result or request is handled,
 * and later ones are ignored. On request, a timeout check is started that moves on to the next
 * link if it fires. On failure, control passes to the next controller. On success, the app
 * listener is told. When no next controller exists, mAdError goes to the app listener as the final
 * failure. Results that arrive after serialTimeOut.isTimeOut() reports true are dropped, so the
 * chain is not advanced twice.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.helper.SerialTimeOut;

public class SerialAdListenerAdapter extends BaseAdListenerAdapter {
    public SerialTimeOut serialTimeOut;
    public volatile boolean hasOnLoadResultCallback = false;
    public volatile boolean hasOnAdRequestCallback = false;


    public SerialAdListenerAdapter(@NonNull IAdController adController, @Nullable IAdListener adListener) {
        super(adController, adListener);
        // A new timeout helper is built with 15000L for each adapter instance.
        serialTimeOut = new SerialTimeOut(15000L);
    }

    private void loadNextChainAd(IAd ad) {
        // If a next controller exists, its loadAd takes over and this adapter reports nothing
        // more.
        if (mAdController.hasNextAdController()) {
            mAdController.getNextAdController().loadAd();
        } else {
            // ad is non-null only on the timeout path. The failure path passes null, so the stored
            // error from super is kept.
            if (ad instanceof IAdAnalytics) {
                AdEventAnalyticsAdapter analyticsAdapter = ((IAdAnalytics) ad).getAnalyticsAdapter();
                if (analyticsAdapter != null) {
                    analyticsAdapter.sendTimeoutAdError("error_timeout");
                    mAdError = AdError.create(mAdController, "error_timeout");
                }
            }

            // Falls back to an error with an empty message, so the listener never receives null.
            if (mAdError==null) {
                mAdError = AdError.create(mAdController, "");
            }

            if (mAdListener != null) {
                mAdListener.onAdLoadFailure(mAdError);
            }
        }
    }

    @Override
    public void onAdLoadFailure(@NonNull AdError error) {
        if (hasOnLoadResultCallback) {
            return;
        }
        hasOnLoadResultCallback = true;

        super.onAdLoadFailure(error);

        // If the timeout already fired, onTimeOut has already called loadNextChainAd, so returning
        // here avoids starting the next link a second time.
        if (serialTimeOut.isTimeOut()) {
            return;
        }

        serialTimeOut.serialNotify();
        loadNextChainAd(null);
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAd ad) {
        if (hasOnLoadResultCallback) {
            return;
        }
        hasOnLoadResultCallback = true;
        super.onAdLoadSuccess(ad);


        // A success after timeout is dropped even though an ad loaded, because the chain has
        // already moved on.
        if (serialTimeOut.isTimeOut()) {
            return;
        }
        serialTimeOut.serialNotify();
        if (mAdListener != null) {
            mAdListener.onAdLoadSuccess(ad);
        }

        // 不在聚合流程中多加一次逻辑
        if (!mAdController.isCreatedByMultiType()
                && ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFill(true);
        }
    }

    @Override
    public void onAdRequest(@NonNull final IAd ad) {
        if (hasOnAdRequestCallback) {
            return;
        }
        hasOnAdRequestCallback = true;
        super.onAdRequest(ad);

        // The callback captures the requested ad, so a timeout can send "error_timeout" analytics
        // for it before the chain is advanced.
        serialTimeOut.serialCheckTimeOut(new SerialTimeOut.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                loadNextChainAd(ad);
            }
        });
    }
}
