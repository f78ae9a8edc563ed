// Part of the ad SDK stand-in (com.dorroto.sdk.amberadsdk): what the banner, interstitial, native,
// reward video and splash ads of the SDK share: their listener, event reporter and callback flag.
package com.dorroto.sdk.amberadsdk.ad.core;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;

import java.lang.ref.WeakReference;

public abstract class BaseAdImpl<L extends IAdListener> extends BaseAd implements IAdAnalytics {
    public final L mAdListener;
    public final AdEventAnalyticsAdapter mAnalyticsAdapter;
    /** Set by the first load result, success or failure. */
    public volatile boolean hasCallback;

    public BaseAdImpl(Context context, int adTypeId, int adStep, int adLoadMethod, int adPlatformId,
                      String amberAppId, String amberPlacementId, String sdkAppId, String sdkPlacementId,
                      WeakReference<Context> contextRef, L listener) {
        super(context, adStep, adLoadMethod, adPlatformId, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId);
        mAdListener = listener;
        mAnalyticsAdapter = new AdEventAnalyticsAdapter(adStep, context, adPlatformId, amberAppId,
                amberPlacementId, sdkPlacementId, adTypeId, adLoadMethod, contextRef);
    }

    @Override
    public AdEventAnalyticsAdapter getAnalyticsAdapter() {
        return mAnalyticsAdapter;
    }
}
