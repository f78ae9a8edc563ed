/*
 * Routes the ad lifecycle callbacks of one controller to a single delegate adapter, picked once in
 * the constructor from the controller's load method. Load methods 2, 3 and 4 get the parallel
 * adapter, which passes load results to a parallel load listener. Any other method gets the serial
 * adapter, which advances a controller chain and reports to the app listener. Each overridden
 * callback logs its name through logInfo and then forwards to the delegate. onAdTick is not
 * overridden, so it runs the base behaviour on the proxy itself rather than on the delegate.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.adapter.listener.core.IAdListenerAdapter;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;

public class AdListenerAdapterProxy extends BaseAdListenerAdapter {

    public static final String TAG = "AdListenerAdapterProxy";
    /**
     * Set only in the constructor. Every forwarding override assumes it is non-null.
     */
    public IAdListenerAdapter mAdListenerAdapterProxy;

    public AdListenerAdapterProxy(@NonNull IAdController adController, @Nullable IAdListener listener) {
        super(adController, listener);

        // For example, a load method of 3 builds a ParallelAdListenerAdapter, while 1 or 5 builds
        // a SerialAdListenerAdapter.
        int adLoadMethod = adController.getAdLoadMethod();
        // 加载方式为2、3、4时使用并行适配器,其余使用串行适配器
        if (adLoadMethod != 2 && adLoadMethod != 3 && adLoadMethod != 4) {
            mAdListenerAdapterProxy =
                    new SerialAdListenerAdapter(adController, listener);
        } else {
            mAdListenerAdapterProxy =
                    new ParallelAdListenerAdapter(adController, listener);
        }
    }

    @Override
    public void onAdChainBeginRun(@NonNull IAdSpace nextAdSpace) {
        logInfo(TAG, mAdController, "onAdChainBeginRun");
        mAdListenerAdapterProxy.onAdChainBeginRun(nextAdSpace);
    }

    @Override
    public void onAdClick(@NonNull IAd ad) {
        logInfo(TAG, mAdController, "onAdClick");
        mAdListenerAdapterProxy.onAdClick(ad);
    }

    @Override
    public void onAdClosed(@NonNull IAd ad) {
        logInfo(TAG, mAdController,"onAdClosed");
        mAdListenerAdapterProxy.onAdClosed(ad);
    }

    @Override
    public void onAdLoadFailure(@NonNull AdError error) {
        // The error message is appended to the log text, so a failure shows as
        // "onAdLoadFailure==>" followed by the message.
        logInfo(TAG,mAdController,  "onAdLoadFailure==>"+error.getErrorMsg());
        mAdListenerAdapterProxy.onAdLoadFailure(error);
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAd ad) {
        logInfo(TAG,mAdController,  "onAdLoadSuccess");
        mAdListenerAdapterProxy.onAdLoadSuccess(ad);
    }

    @Override
    public void onAdRequest(@NonNull IAd ad) {
        logInfo(TAG,mAdController, "onAdRequest");
        mAdListenerAdapterProxy.onAdRequest(ad);
    }

    @Override
    public void onAdShow(@NonNull IAd ad) {
        logInfo(TAG,mAdController, "onAdShow");
        mAdListenerAdapterProxy.onAdShow(ad);
    }

    @Override
    public void onRewardVideoCompleted(@NonNull IRewardVideoAd ad) {
        logInfo(TAG,mAdController, "onRewardVideoCompleted");
        mAdListenerAdapterProxy.onRewardVideoCompleted(ad);
    }

    @Override
    public void onRewardVideoStarted(@NonNull IRewardVideoAd ad) {
        logInfo(TAG,mAdController, "onRewardVideoStarted");
        mAdListenerAdapterProxy.onRewardVideoStarted(ad);
    }

    @Override
    public void onRewarded(@NonNull IRewardVideoAd ad) {
        logInfo(TAG,mAdController, "onRewarded");
        mAdListenerAdapterProxy.onRewarded(ad);
    }

    /**
     * Nothing is logged here. In serial mode the delegate inherits the empty base method, so the
     * listener passed in is ignored.
     */
    @Override
    public void setParallelLoadListener(OnAdLoadListener listener) {
        mAdListenerAdapterProxy.setParallelLoadListener(listener);
    }
}
