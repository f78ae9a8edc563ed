// Stand-in for the ad SDK's native ad base (com.dorroto.sdk.amberadsdk.natived.base): getAdView
// creates, renders and prepares the view through the platform's methods.
package com.dorroto.sdk.amberadsdk.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.core.BaseAdImpl;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AmberNativeAdImpl extends BaseAdImpl<INativeAdListener> implements AmberNativeAd {
    public final int mAdTypeId = 1;
    /** Whether the ad reloads itself every refreshInterval ms once shown. */
    public boolean startRefresh;
    /** True while a refresh is scheduled. */
    public boolean onRefresh;
    public long refreshInterval;

    public AmberNativeAdImpl(Context context, int adStep, int adLoadMethod, int adPlatformId, String amberAppId,
                             String amberPlacementId, String sdkAppId, String sdkPlacementId,
                             AmberViewBinder viewBinder, INativeAdListener listener,
                             WeakReference<Context> contextRef) {
        super(context, 1, adStep, adLoadMethod, adPlatformId, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, contextRef, listener);
    }

    public boolean isRefreshAd() {
        return startRefresh;
    }

    public void startRefresh(long interval) {
        onRefresh = true;
        refreshInterval = interval;
    }

    @Override
    public View getAdView(ViewGroup parent) {
        View view = createAdView(parent);
        renderAdView(view);
        prepare(view);
        return view;
    }

    public abstract View createAdView(ViewGroup parent);

    public abstract void setViewBinder(AmberViewBinder viewBinder);

    public abstract AmberNativeViewHolder renderAdView(View view);

    public abstract void prepare(View view);

    public abstract void prepare(View view, List<View> clickableViews);
}
