// Stand-in for the ad SDK's interstitial ad base (com.dorroto.sdk.amberadsdk.interstitial.base).
package com.dorroto.sdk.amberadsdk.interstitial.base;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.core.BaseAdImpl;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;

import java.lang.ref.WeakReference;

public abstract class AmberInterstitialAdImpl extends BaseAdImpl<IInterstitialAdListener>
        implements AmberInterstitialAd {
    public AmberInterstitialAdImpl(Context context, int adStep, int adLoadMethod, int adPlatformId,
                                   String amberAppId, String amberPlacementId, String sdkAppId,
                                   String sdkPlacementId, IInterstitialAdListener listener,
                                   WeakReference<Context> contextRef) {
        super(context, 3, adStep, adLoadMethod, adPlatformId, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, contextRef, listener);
    }

    public abstract boolean isAdLoad();
}
