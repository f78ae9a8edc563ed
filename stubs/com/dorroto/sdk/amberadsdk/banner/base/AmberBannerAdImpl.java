// Stand-in for the ad SDK's banner ad base (com.dorroto.sdk.amberadsdk.banner.base).
package com.dorroto.sdk.amberadsdk.banner.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.core.BaseAdImpl;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;

import java.lang.ref.WeakReference;

public abstract class AmberBannerAdImpl extends BaseAdImpl<IBannerAdListener> implements AmberBannerAd {
    public final int bannerSize;
    public View adView;

    public AmberBannerAdImpl(Context context, int adStep, int adLoadMethod, int adPlatformId, String amberAppId,
                             String amberPlacementId, String sdkAppId, String sdkPlacementId, int bannerSize,
                             WeakReference<Context> contextRef, IBannerAdListener listener) {
        super(context, 2, adStep, adLoadMethod, adPlatformId, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, contextRef, listener);
        this.bannerSize = bannerSize;
    }

    public void setAdView(View view) {
        adView = view;
    }

    @Override
    public View getAdView(ViewGroup parent) {
        return adView;
    }

    public abstract void showAd(ViewGroup viewGroup);
}
