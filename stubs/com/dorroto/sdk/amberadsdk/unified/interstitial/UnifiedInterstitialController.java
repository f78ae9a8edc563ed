// Stand-in for the ad SDK's Tencent interstitial controller (com.dorroto.sdk.amberadsdk.unified),
// after UnifiedFeedController: each load goes to a fresh UnifiedInterstitialAd.
package com.dorroto.sdk.amberadsdk.unified.interstitial;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;

public class UnifiedInterstitialController extends BaseAdController {
    public UnifiedInterstitialController(Context context, int adStep, int adLoadMethod, String amberAppId,
                                         String amberPlacementId, String sdkAppId, String sdkPlacementId,
                                         IInterstitialAdListener listener) {
        super(context, adStep, adLoadMethod, 3, 50020, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, listener);
    }

    @Override
    public void loadAd() {
        Context context = loadContext();
        if (context != null) {
            new UnifiedInterstitialAd(context, mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId, mSdkAppId,
                    mSdkPlacementId, mAdListenerAdapter, mActivityContext).loadAd();
        }
    }
}
