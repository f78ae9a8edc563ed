// Stand-in for the ad SDK's Tencent splash controller (com.dorroto.sdk.amberadsdk.unified), after
// TTSplashController: each load goes to a fresh UnifiedSplashAd.
package com.dorroto.sdk.amberadsdk.unified.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AbsSplashController;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;

public class UnifiedSplashController extends AbsSplashController {
    public UnifiedSplashController(Activity activity, SplashParams params, int adStep, int adLoadMethod,
                                   String amberAppId, String amberPlacementId, String sdkAppId,
                                   String sdkPlacementId, ISplashAdListener listener) {
        super(activity, params, adStep, adLoadMethod, 50020, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, listener);
    }

    @Override
    public void loadAd() {
        Context activity = mActivityContext.get();
        if (TextUtils.isEmpty(mSdkPlacementId) || !ActivityUtils.isValidActivity(activity)) {
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null or no activity"));
            return;
        }
        new UnifiedSplashAd((Activity) activity, mParams, mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId,
                mSdkAppId, mSdkPlacementId, mActivityContext, mAdListenerAdapter).loadAd();
    }
}
