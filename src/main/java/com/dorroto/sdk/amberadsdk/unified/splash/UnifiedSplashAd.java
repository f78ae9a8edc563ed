/*
 * Shows a splash ad through the SDK's SplashAD. initAd finds the ad container and the skip view in
 * the activity by the ids in SplashParams and builds the SplashAD. loadAd only fetches the ad, and
 * showAdForResult later displays it in the container once onADLoaded has set mLoadedSuccess. SDK
 * callbacks forward show, click, countdown and dismiss events to the ISplashAdListener. The first
 * load outcome from the SDK is reported once, through hasCallback.
 */
package com.dorroto.sdk.amberadsdk.unified.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdImpl;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.lang.ref.WeakReference;

/**
 * 开屏广告实现类
 *
 */
public class UnifiedSplashAd extends AmberSplashAdImpl implements SplashADListener {
    public SplashAD mSplashAD;
    public ViewGroup mAdContainer;
    public boolean mLoadedSuccess;

    public UnifiedSplashAd(@NonNull Activity activity, SplashParams params,
                           int adStep, int adSeq,
                           @NonNull String amberAppId, @NonNull String amberPlacementId,
                           @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                           WeakReference<Context> weakReference,
                           @NonNull ISplashAdListener adListener) {
        super(activity, params, adStep, adSeq, 50020, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, weakReference, adListener);

        initAd();
    }

    @Override
    public void initAd() {
        // With an invalid activity mSplashAD stays null, so loadAd reports failure and
        // showAdForResult returns false.
        if (ActivityUtils.isInvalidActivity(mActivity)) {
            return;
        }

        // Null if the id is not in the activity's layout; showAdForResult then returns false.
        mAdContainer = mActivity.findViewById(mParams.adContainerId);

        View skipContainer = mActivity.findViewById(mParams.skipViewId);
        mSplashAD = new SplashAD(mActivity, skipContainer, mSdkAppId, mSdkPlacementId,
                this, mParams.fetchDelay);
    }

    @Override
    public void loadAd() {
        // Reset so that showAdForResult refuses to show until the new load succeeds.
        mLoadedSuccess = false;
        if (mSplashAD == null) {
            mAdListener.onAdLoadFailure(AdError.create("splashAd instance is null"));
            return;
        }
        // Fetches without displaying; display happens only in showAdForResult.
        mSplashAD.fetchAdOnly();
        mAdListener.onAdRequest(this);
    }

    @Override
    public boolean showAdForResult() {

        // Each check returns false instead of showing, so the caller knows nothing was displayed.
        if (!mLoadedSuccess) {
            return false;
        }

        if (mSplashAD == null) {
            return false;
        }

        if (ActivityUtils.isInvalidActivity(mActivity)) {
            return false;
        }

        if (mAdContainer == null) {
            return false;
        }

        mSplashAD.showAd(mAdContainer);

        return true;
    }

    @Override
    public void destroy() {
        // Dropping the instance makes a later loadAd fail and showAdForResult return false;
        // removeAllViews clears whatever the ad put in the container.
        mSplashAD = null;
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public void onADPresent() {
        mAdListener.onAdShow(this);
    }

    @Override
    public void onADClicked() {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onADTick(long leftTime) {
        // The remaining time is passed on unchanged.
        mAdListener.onAdTick(leftTime);
    }

    @Override
    public void onADDismissed() {
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        // Clearing the flag makes showAdForResult return false after a failed load.
        mLoadedSuccess = false;
        if (!hasCallback) {
            hasCallback = true;
            AdError error = AdError.create(this, adError.getErrorMsg());
            mAdListener.onAdLoadFailure(error);
            mAnalyticsAdapter.sendAdError(String.valueOf(adError.getErrorCode()));
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // Marks the ad as showable; expireTimestamp is not kept.
        mLoadedSuccess = true;
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onADExposure() {
    }


}
