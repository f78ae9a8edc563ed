/*
 * Shows an openadsdk splash ad inside a container in the host activity, found through the view ids
 * in SplashParams. initAd looks up the skip button and the container, and loadAd builds an express
 * or image slot and loads with a 5000 ms timeout. The base flag hasCallback lets only the first of
 * onSplashAdLoad, onError and onTimeout reach the listener. A loaded ad has the SDK countdown
 * disabled, and showAdForResult puts its view in the container. When the ad is shown, a local
 * countdown reports ticks and, at its end or on a skip click, onAdSkip clears the container and
 * reports the close.
 */
package com.dorroto.sdk.amberadsdk.tt.splash;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdImpl;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.lang.ref.WeakReference;

public class TTSplashAd extends AmberSplashAdImpl implements TTAdNative.SplashAdListener,
        com.bytedance.sdk.openadsdk.TTSplashAd.AdInteractionListener {

    /**
     * Used both as the load timeout passed to loadSplashAd and as the length of the display
     * countdown in onAdShow.
     */
    public static final int TICKER_TIMEOUT = 5000;

    public ViewGroup mAdContainer;

    public TTAdNative mTTAdNative;

    public com.bytedance.sdk.openadsdk.TTSplashAd mSplashAdInner;

    /**
     * A new timer is created on every onAdShow; destroy and onAdSkip cancel it.
     */
    public CountDownTimer mCountDownTimer;

    public TTSplashAd(@NonNull Activity activity, SplashParams params, int amberNormalStrategy, int requestMethod,
               @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull String sdkAppId,
               @NonNull String sdkPlacementId, WeakReference<Context> activityContext,
               @NonNull ISplashAdListener splashAdListener) {
        super(activity, params, amberNormalStrategy, requestMethod, 50008, amberAppId,
                amberPlacementId, sdkAppId, sdkPlacementId, activityContext, splashAdListener);
        initAd();
    }

    @Override
    public void destroy() {
        if (mCountDownTimer != null) {
            // Cancelling here stops onFinish from calling onAdSkip, and so reporting a close,
            // after destroy.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            // The ad reference is only cleared when a container was found.
            mSplashAdInner = null;
        }
    }

    @Override
    public void initAd() {
        Activity activity = mActivity;
        // With an invalid activity, mTTAdNative and mAdContainer stay null, so loadAd later fails
        // with "Splash param error".
        if (ActivityUtils.isInvalidActivity(activity)) {
            return;
        }
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Both lookups may return null. A missing skip view only means there is no skip button,
        // but a missing container makes loadAd fail.
        View skipView = activity.findViewById(mParams.skipViewId);
        mAdContainer = activity.findViewById(mParams.adContainerId);
        if (skipView != null) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A skip click takes the same close path as the end of the countdown.
                    onAdSkip();
                }
            });
        }
    }

    @Override
    public void loadAd() {
        Activity activity = mActivity;
        // This failure is reported directly and does not set hasCallback.
        if (mTTAdNative == null || mAdContainer == null || ActivityUtils.isInvalidActivity(activity)) {
            mAdListener.onAdLoadFailure(AdError.create("Splash param error"));
            return;
        }

        AdSlot adSlot;
        // In express mode the image size is fixed at 1080x1920 and the params size sets the
        // express view; otherwise the params size is the image size.
        if (mParams.express) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mSdkPlacementId) //广告位id
                    .setSupportDeepLink(true)//优先跳转三方应用
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(mParams.width, mParams.height)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mSdkPlacementId) //广告位id
                    .setSupportDeepLink(true)//优先跳转三方应用
                    .setImageAcceptedSize(mParams.width, mParams.height)
                    .build();
        }

        mTTAdNative.loadSplashAd(adSlot, this, TICKER_TIMEOUT);
        mAdListener.onAdRequest(this);
    }

    @Override
    public void onAdClicked(View view, int type) {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onAdShow(View view, int type) {
        mAdListener.onAdShow(this);
        // Runs 5000 ms with a 1000 ms step. The first onTick comes right after start with about
        // 5000 ms left, then about 4000, 3000 and so on, and onFinish then closes the ad through
        // onAdSkip.
        mCountDownTimer = new CountDownTimer(TICKER_TIMEOUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mAdListener.onAdTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onAdSkip();
            }
        }.start();
    }

    @Override
    public void onAdSkip() {
        // A skip before the countdown ends stops it, so the ad is closed once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mAdContainer != null) {
            // Only the views are removed; mSplashAdInner is kept until destroy.
            mAdContainer.removeAllViews();
        }
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onAdTimeOver() {
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(errMsg));
        }
    }

    @Override
    public void onSplashAdLoad(com.bytedance.sdk.openadsdk.TTSplashAd view) {
        if (!hasCallback) {
            hasCallback = true;
            mSplashAdInner = view;

            view.setSplashInteractionListener(this);
            // With the SDK countdown off, the CountDownTimer started in onAdShow is the only timer
            // that closes the ad.
            view.setNotAllowSdkCountdown();
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onTimeout() {
        // A timeout counts as a load outcome, so a load arriving later is ignored.
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create("load splash ad time out"));
        }
    }

    @Override
    public boolean showAdForResult() {
        com.bytedance.sdk.openadsdk.TTSplashAd inner = mSplashAdInner;
        View view;
        // Returns true only when a loaded ad has a splash view, the container exists and the
        // activity is valid; any earlier children are removed first, so repeated calls leave just
        // one view.
        if (inner != null && (view = inner.getSplashView()) != null && mAdContainer != null
                && ActivityUtils.isValidActivity(mActivity)) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(view);
            return true;
        }
        return false;
    }
}
