// Stand-in for the ad SDK's reward video ad base (com.dorroto.sdk.amberadsdk.reward.video.base).
package com.dorroto.sdk.amberadsdk.reward.video.base;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.core.BaseAdImpl;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;

import java.lang.ref.WeakReference;

public abstract class AmberRewardVideoAdImpl extends BaseAdImpl<IRewardVideoAdListener>
        implements IRewardVideoAd {
    public AmberRewardVideoAdImpl(Context context, int adStep, int adLoadMethod, int adPlatformId,
                                  String amberAppId, String amberPlacementId, String sdkAppId,
                                  String sdkPlacementId, IRewardVideoAdListener listener,
                                  WeakReference<Context> contextRef) {
        super(context, 4, adStep, adLoadMethod, adPlatformId, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, contextRef, listener);
    }

    public abstract boolean isAdLoad();

    public abstract void showAd();
}
