// Stand-in for the ad SDK's Tencent native controller (com.dorroto.sdk.amberadsdk.unified), after
// UnifiedFeedController: each load goes to a fresh UnifiedNativeAd.
package com.dorroto.sdk.amberadsdk.unified.native_;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class UnifiedNativeController extends BaseAdController {
    public final AmberViewBinder viewBinder;

    public UnifiedNativeController(Context context, int adStep, int adLoadMethod, String amberAppId,
                                   String amberPlacementId, String sdkAppId, String sdkPlacementId,
                                   AmberViewBinder viewBinder, INativeAdListener listener) {
        super(context, adStep, adLoadMethod, 1, 50020, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, listener);
        this.viewBinder = viewBinder;
    }

    @Override
    public void loadAd() {
        Context context = loadContext();
        if (context != null) {
            new UnifiedNativeAd(context, mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId, mSdkAppId,
                    mSdkPlacementId, viewBinder, mAdListenerAdapter, mActivityContext).loadAd();
        }
    }
}
