// Stand-in for the ad SDK's banner controller base (com.dorroto.sdk.amberadsdk.banner.base).
package com.dorroto.sdk.amberadsdk.banner.base;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;

public abstract class AbsBannerController extends BaseAdController {
    public final int bannerSize;

    public AbsBannerController(Context context, int adStep, int adLoadMethod, int adPlatformId,
                               String amberAppId, String amberPlacementId, String sdkAppId,
                               String sdkPlacementId, int bannerSize, IBannerAdListener listener) {
        super(context, adStep, adLoadMethod, 2, adPlatformId, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, listener);
        this.bannerSize = bannerSize;
    }
}
