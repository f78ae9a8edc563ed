/*
 * Wraps the openadsdk full-screen video ad as an interstitial. The constructor keeps the Activity
 * for showing and creates the TTAdNative loader. loadAd clears the loaded flag and starts a
 * request. The base flag hasCallback makes sure only the first of onError and
 * onFullScreenVideoAdLoad reaches the listener. After that, show, bar-click and close events from
 * the ad are forwarded to mAdListener, while cached, completion and skip events are ignored.
 */
package com.dorroto.sdk.amberadsdk.tt.intertitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.lang.ref.WeakReference;

public class TTInterstitialAd extends AmberInterstitialAdImpl implements TTAdNative.FullScreenVideoAdListener,
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, IResourceReference {

    public TTAdNative mTTAdNative;
    public TTFullScreenVideoAd mInterstitialAd;
    /**
     * Set by onFullScreenVideoAdLoad and cleared at the start of each loadAd; isAdLoad returns it.
     */
    public boolean mIsAdLoaded = false;

    /**
     * showAd plays on this activity rather than on mContext.
     */
    public final Activity mActivity;

    public TTInterstitialAd(@NonNull Activity activity, int startStrategy, int loadMethod, @NonNull String amberAppId,
                            @NonNull String amberPlacementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                            @NonNull IInterstitialAdListener listener, WeakReference<Context> activityContext) {
        super(activity, startStrategy, loadMethod, 50008, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId,
                listener, activityContext);
        this.mActivity = activity;
        initAd();
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            // Only the reference is dropped; the loader and listener are left as they are.
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean isAdLoad() {
        return mIsAdLoaded;
    }

    @Override
    public void initAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    @Override
    public void loadAd() {
        // Cleared first so that isAdLoad reports false while the request is pending.
        mIsAdLoaded = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mSdkPlacementId)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
        mAdListener.onAdRequest(this);
    }

    @Override
    public void showAd() {
        if (mInterstitialAd != null) {
            // Does nothing if no ad was stored by onFullScreenVideoAdLoad.
            mInterstitialAd.showFullScreenVideoAd(mActivity);
        }
    }

    @Override
    public void onError(int code, String message) {
        // The first outcome wins, so a later error after a success is not reported. The listener
        // gets the message and analytics gets the code as a string.
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(this, message));
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // The flag is set even when the callback was already used, but the ad is only stored on
        // the first outcome, so showAd can still find mInterstitialAd null.
        mIsAdLoaded = true;
        if (!hasCallback) {
            hasCallback = true;
            // The interaction listener is attached before the ad is exposed, so show, click and
            // close events from it reach this object.
            ad.setFullScreenVideoAdInteractionListener(this);
            mInterstitialAd = ad;
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onFullScreenVideoCached() {
    }

    @Override
    public void onAdShow() {
        mAdListener.onAdShow(this);
    }

    @Override
    public void onAdVideoBarClick() {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onAdClose() {
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {
    }
}
