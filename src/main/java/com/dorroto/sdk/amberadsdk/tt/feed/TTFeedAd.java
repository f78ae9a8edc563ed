/*
 * Adapts the openadsdk native express ad to the AmberFeedAdImpl lifecycle. The constructor creates
 * the TTAdNative loader, and loadAd requests a single ad sized from the feed template.
 * onNativeExpressAdLoad hands the first ad to the base success path, and onLoadSuccess wires
 * listeners and starts rendering. Render results, clicks and dislike selections come back through
 * the SDK listener methods and are forwarded to the base callbacks or mAdListener. The loaded ad
 * lives in the base field mAdBean, which destroy and clearAdView both read.
 */
package com.dorroto.sdk.amberadsdk.tt.feed;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAdImpl;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.helper.FeedSizeMeasure;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTFeedAd extends AmberFeedAdImpl<TTNativeExpressAd> implements
        TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {

    /**
     * Created once by initAd and reused by every loadAd call.
     */
    public TTAdNative mTTAdNative;

    public TTFeedAd(@NonNull Context context, int amberNormalStrategy, int requestMethod, @NonNull String amberAppId,
             @NonNull String amberPlacementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId,
             FeedMediaTemplate feedMediaTemplate, WeakReference<Context> activityContext, @NonNull IFeedAdListener listener) {
        // initAd runs only after super returns, because it reads mContext, which the base
        // constructor receives.
        super(context, amberNormalStrategy, requestMethod, 50008, amberAppId, amberPlacementId,
                sdkAppId, sdkPlacementId, feedMediaTemplate, activityContext, listener);
        initAd();
    }

    @Override
    public void destroy() {
        if (mAdBean != null) {
            // clearAdView reads mAdBean, so it must run before mAdBean is nulled, or the view
            // would stay attached to its parent.
            clearAdView();
            adView = null;
            mAdBean.destroy();
            mAdBean = null;
        }
    }

    @Override
    public void initAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    @Override
    public void loadAd() {
        Pair<Integer, Integer> expressSize = FeedSizeMeasure.getExpressSize(template);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mSdkPlacementId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressSize.first, expressSize.second)//期望模板广告view的size,单位dp
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, this);
        // The request is reported once the loader has the slot, not when a result arrives.
        mAdListener.onAdRequest(this);
    }

    @Override
    public final boolean mayGetViewBeforeRender() {
        // The ad view is only handed over on render success, through performRenderSuccessCallback.
        return false;
    }

    @Override
    public void onAdShow(View view, int type) {

    }

    @Override
    public void onAdClicked(View view, int type) {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onError(int code, String msg) {
        // SDK load errors keep their own code and message.
        performLoadFailCallback(code, msg);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list is reported as a failure.
        if (ads == null || ads.isEmpty()) {
            // -1 is the code used when the SDK succeeds but delivers nothing.
            performLoadFailCallback(-1, "No ad data.");
            return;
        }

        performLoadSuccessCallback(ads.get(0));
    }

    @Override
    public void onLoadSuccess(TTNativeExpressAd ad) {
        // The listener is set before render() so that onRenderSuccess and onRenderFail are
        // delivered to this object.
        ad.setExpressInteractionListener(this);
        ad.render();
        // The dislike callback needs an Activity; with any other context none is registered, and
        // onSelected is never called for this ad.
        if (mContext instanceof Activity) {
            ad.setDislikeCallback((Activity) mContext, this);    
        }        
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        performRenderFailedCallback(code, msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Width and height are ignored; only the rendered view goes to the base.
        performRenderSuccessCallback(view);
    }

    @Override
    public void onSelected(int position, String value) {
        // The view is detached but mAdBean is kept; only destroy releases it.
        clearAdView();
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onCancel() {
    }

    /**
     * Does nothing when no ad is loaded, the ad has no view, or the view has no parent; it assumes
     * the parent is a ViewGroup.
     */
    private void clearAdView() {
        if (mAdBean != null) {
            View view = mAdBean.getExpressAdView();

            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();

                if (parent != null) {
                    // Removes only the ad view from its parent.
                    parent.removeView(view);
                }
            }
        }
    }
}
