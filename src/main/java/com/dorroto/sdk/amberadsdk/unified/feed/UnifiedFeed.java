/*
 * Wraps the SDK's native express feed ad in the AmberFeedAdImpl base class. loadAd builds a
 * NativeExpressAD with this object as its listener and starts the request. The SDK's callbacks
 * then become the base class's perform*Callback calls or direct calls on mAdListener. After a
 * successful load, afterLoadSuccess starts rendering the view, onLoadSuccess stores it as the ad
 * view, and the render result comes back through onRenderSuccess or onRenderFail. Exposure,
 * overlay and leave-application events are received but not forwarded.
 */
package com.dorroto.sdk.amberadsdk.unified.feed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAdImpl;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.List;

public class UnifiedFeed extends AmberFeedAdImpl<NativeExpressADView> implements NativeExpressAD.NativeExpressADListener {

    public UnifiedFeed(
            @NonNull Context activityContext,
            int adStep,
            int loadMethod,
            @NonNull String amberAppId,
            @NonNull String amberPlacementId,
            @NonNull String sdkAppId,
            @NonNull String sdkPlacementId,
            FeedMediaTemplate template,
            WeakReference<Context> weakContext,
            @NonNull IFeedAdListener adListener) {

        // The fixed value 50020 goes to the base class along with the caller's ids;
        // UnifiedFeedController passes the same value.
        super(activityContext, adStep, loadMethod, 50020, amberAppId, amberPlacementId,
                sdkAppId, sdkPlacementId, template, weakContext, adListener);
    }


    @Override
    public void destroy() {
        // mAdBean is a base-class field; the null check lets destroy run before any ad has been
        // loaded.
        if (mAdBean != null) {
            mAdBean.destroy();
        }
    }

    @Override
    public void loadAd() {
        ADSize adSize = new ADSize(-1, -2);
        // A new NativeExpressAD is built on every call, so repeated loadAd calls make independent
        // requests that all report to this same listener.
        NativeExpressAD expressAD = new NativeExpressAD(mContext, adSize, mSdkAppId, mSdkPlacementId, this);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();
        expressAD.setVideoOption(videoOption);
        expressAD.setVideoPlayPolicy(1);
        expressAD.loadAD(1);
        // onAdRequest is reported as soon as loadAD returns and before any SDK callback, so
        // listeners see the request before its result.
        mAdListener.onAdRequest(this);
    }

    @Override
    public void onNoAD(AdError adError) {
        int errorCode = adError.getErrorCode();
        String errorMsg = adError.getErrorMsg();
        performLoadFailCallback(errorCode, errorMsg);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // The SDK passes no error for a render failure, so a fixed code of -1 and a fixed message
        // are reported.
        int errorCode = -1;
        String errorMsg = "render unified express ad error";
        performRenderFailedCallback(errorCode, errorMsg);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        performRenderSuccessCallback(nativeExpressADView);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty list is a failure, and only the first view is passed on.
        if (list != null && !list.isEmpty()) {
            performLoadSuccessCallback(list.get(0));
        } else {
            performLoadFailCallback(-1, "No ad data.");
        }
    }

    @Override
    public void afterLoadSuccess(NativeExpressADView nativeExpressADView) {
        // In this class, rendering is started only here, after a load succeeds; its outcome
        // arrives through onRenderSuccess or onRenderFail.
        nativeExpressADView.render();
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onLoadSuccess(NativeExpressADView nativeExpressADView) {
        // Hands the loaded view to the base class as the ad view.
        setAdView(nativeExpressADView);
    }

    @Override
    public void initAd() {
    }

    @Override
    public final boolean mayGetViewBeforeRender() {
        // Declared final so subclasses cannot change the answer given to the base class.
        return true;
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        mAdListener.onAdClick(this);
    }

    /**
     * Exposure is not forwarded to mAdListener here, unlike clicks and closes.
     */
    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }
}
