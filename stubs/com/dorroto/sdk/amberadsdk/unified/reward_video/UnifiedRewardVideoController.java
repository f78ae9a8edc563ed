// Stand-in for the ad SDK's Tencent reward video controller (com.dorroto.sdk.amberadsdk.unified),
// after UnifiedFeedController: each load goes to a fresh UnifiedRewardVideoAd.
package com.dorroto.sdk.amberadsdk.unified.reward_video;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;

public class UnifiedRewardVideoController extends BaseAdController {
    public UnifiedRewardVideoController(Context context, int adStep, int adLoadMethod, String amberAppId,
                                        String amberPlacementId, String sdkAppId, String sdkPlacementId,
                                        IRewardVideoAdListener listener) {
        super(context, adStep, adLoadMethod, 4, 50020, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, listener);
    }

    @Override
    public void loadAd() {
        Context context = loadContext();
        if (context != null) {
            new UnifiedRewardVideoAd(context, mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId, mSdkAppId,
                    mSdkPlacementId, mAdListenerAdapter, mActivityContext).loadAd();
        }
    }
}
