/*
 * Wraps the openadsdk rewarded video ad in the AmberRewardVideoAdImpl lifecycle. The constructor
 * creates the TTAdNative loader, and loadAd clears adLoaded and requests a video with a fixed
 * reward description. onRewardVideoAdLoad stores the ad and attaches this object as its
 * interaction listener, while hasCallback keeps the load success or failure report to a single
 * one. During playback, show, click, close, completion and verified reward events are mapped to
 * the reward listener methods, and the cached, video error and skip events are ignored.
 */
package com.dorroto.sdk.amberadsdk.tt.reward_video;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.analytics.AndroidDeviceID;
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.lang.ref.WeakReference;

public class TTRewardVideoAd extends AmberRewardVideoAdImpl implements
        TTAdNative.RewardVideoAdListener, com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener, IResourceReference {

    public TTAdNative mTTAdNative;
    /**
     * Written fully qualified because this class has the same simple name.
     */
    public com.bytedance.sdk.openadsdk.TTRewardVideoAd mttRewardVideoAd;

    /**
     * True from the SDK load callback until the next loadAd; showAd requires it.
     */
    public boolean adLoaded;

    public TTRewardVideoAd(@NonNull Activity activity, int strategy, int loadMethod, @NonNull String amberAppId, @NonNull String amberPlacementId,
                           @NonNull String sdkAppId, @NonNull String sdkPlacementId, @NonNull IRewardVideoAdListener listener,
                           WeakReference<Context> activityContext) {
        super(activity, strategy, loadMethod, 50008, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, listener, activityContext);
        initAd();
    }

    @Override
    public void destroy() {
        if (mttRewardVideoAd != null) {
            // Only the reference is dropped; the SDK ad object gets no release call.
            mttRewardVideoAd = null;
        }
    }

    @Override
    public boolean isAdLoad() {
        return adLoaded;
    }

    @Override
    public void initAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    @Override
    public void loadAd() {
        // Reset before requesting so that isAdLoad and showAd treat a pending request as not
        // loaded.
        adLoaded = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mSdkPlacementId)
                .setSupportDeepLink(true)
                .setRewardName("Score")
                .setRewardAmount(1)
                .setUserID(AndroidDeviceID.getFirebaseInstanceId())
                .setOrientation(1)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, this);
        mAdListener.onAdRequest(this);
    }

    @Override
    public void showAd() {
        if (adLoaded && mttRewardVideoAd != null) {
            // It needs both the flag and the stored ad, and it relies on mContext being an
            // Activity for the cast.
            mttRewardVideoAd.showRewardVideoAd((Activity) mContext);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Only the first of error or load is reported. The message goes to the listener and the
        // code, as a string, goes to analytics.
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(this, message));
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }

    @Override
    public void onRewardVideoCached() {
    }

    @Override
    public void onRewardVideoAdLoad(com.bytedance.sdk.openadsdk.TTRewardVideoAd ad) {
        // The flag, ad and its interaction listener are set on every load. The success callback
        // only runs on the first outcome.
        adLoaded = true;
        mttRewardVideoAd = ad;
        mttRewardVideoAd.setRewardAdInteractionListener(this);
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onAdShow() {
        // The SDK show event is reported as the start of the rewarded video, not as a generic
        // show.
        mAdListener.onRewardVideoStarted(this);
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
        // Completion is reported separately from the reward, which depends on onRewardVerify.
        mAdListener.onRewardVideoCompleted(this);
    }

    @Override
    public void onVideoError() {
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // onRewarded fires only when the SDK verifies the reward; the amount and name it passes
        // are not used.
        if (rewardVerify) {
            mAdListener.onRewarded(this);
        }
    }

    @Override
    public void onSkippedVideo() {
    }
}
