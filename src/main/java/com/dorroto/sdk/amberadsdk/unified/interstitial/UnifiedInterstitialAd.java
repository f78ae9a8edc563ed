/*
 * Adapts the SDK's unified interstitial ad to AmberInterstitialAdImpl. The constructor calls
 * initAd, which creates the SDK object only when the context is an Activity; loadAd, showAd and
 * destroy then act on that object. SDK callbacks set mIsAdLoaded and are forwarded to mAdListener.
 * Load success and load failure share the base-class hasCallback flag, which loadAd does not
 * reset, so only the first of these two results is ever reported.
 */
package com.dorroto.sdk.amberadsdk.unified.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

import java.lang.ref.WeakReference;

/**
 * 广点通插屏广告
 */

public class UnifiedInterstitialAd extends AmberInterstitialAdImpl
        implements UnifiedInterstitialADListener, IResourceReference {

    public static final String TAG = "UnifiedInterstitialAd";
    /**
     * Stays null when the context is not an Activity, and destroy sets it back to null; loadAd and
     * showAd check it before use.
     */
    public UnifiedInterstitialAD iad = null;
    /**
     * Set to false at the start of each load and to true when the SDK reports a received ad;
     * isAdLoad returns it.
     */
    public boolean mIsAdLoaded = false;

    public UnifiedInterstitialAd(Context context, int loadMethod, int step, final String amberAppId,
                                  final String amberPlacementId,
                                  String appId, String placementId,
                                  final IInterstitialAdListener listener, WeakReference<Context> weakContext) {
        super(context, loadMethod, step, 50020, amberAppId,
                amberPlacementId, appId, placementId, listener, weakContext);

        // Because the SDK object is created in the constructor, iad already exists (or is known to
        // be null) before any loadAd call.
        initAd();
    }

    @Override
    public void destroy() {
        if (iad != null) {
            // The ad is closed before it is destroyed, and clearing the field makes a second
            // destroy call do nothing.
            iad.close();
            iad.destroy();
            iad = null;
        }
    }

    @Override
    public void initAd() {
        // The SDK object needs an Activity; with any other context iad stays null and loadAd
        // reports a failure.
        if (!(mContext instanceof Activity)) {
            return;
        }
        iad = new UnifiedInterstitialAD((Activity) mContext, mSdkAppId, mSdkPlacementId,
                this);
    }

    @Override
    public boolean isAdLoad() {
        return mIsAdLoaded;
    }

    @Override
    public void loadAd() {
        // Cleared before the request, so isAdLoad reports false while the new request is pending.
        mIsAdLoaded = false;
        if (iad != null) {
            iad.loadAD();
            mAdListener.onAdRequest(this);
        } else {
            mAdListener.onAdLoadFailure(AdError.create("context must be activity"));
        }
    }

    @Override
    public void showAd() {
        if (iad != null) {
            iad.show();
        }
    }

    @Override
    public void onADReceive() {
        // mIsAdLoaded is set even when the success callback was already sent, so isAdLoad follows
        // every received ad.
        mIsAdLoaded = true;
        if (hasCallback) {
            return;
        }
        hasCallback = true;
        mAdListener.onAdLoadSuccess(this);
    }

    @Override
    public void onVideoCached() {
        Log.i(TAG, "onVideoCached");
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        if (hasCallback) {
            return;
        }
        hasCallback = true;
        mAdListener.onAdLoadFailure(AdError.create(this, adError.getErrorMsg()));
        // The listener gets the error message, while analytics gets only the numeric error code.
        mAnalyticsAdapter.sendAdError(String.valueOf(adError.getErrorCode()));

    }

    @Override
    public void onADExposure() {
        mAdListener.onAdShow(this);
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClicked() {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onADClosed() {
        mAdListener.onAdClosed(this);
    }
}
