/*
 * Checks a banner request and hands it to a new UnifiedBannerAd. loadAd reports an empty placement
 * id, or any banner size other than 1010 or 1001, as a failure through the listener adapter.
 * Otherwise it builds an ad from the controller's stored fields and starts its load, and that same
 * adapter receives all of the ad's callbacks.
 */
package com.dorroto.sdk.amberadsdk.unified.banner;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AbsBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class UnifiedBannerController extends AbsBannerController {
    public UnifiedBannerController(Context context, int adStep, int adLoadMethod,
                                   String amberAppId, String amberPlacementId,
                                   String sdkAppId, String sdkPlacementId,
                                   int bannerSize, IBannerAdListener listener) {
        super(context,
                adStep,
                adLoadMethod,
                50020,
                amberAppId,
                amberPlacementId,
                sdkAppId,
                sdkPlacementId,
                bannerSize,
                listener);
    }

    @Override
    public void loadAd() {
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("unified placementId is null");
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        if (bannerSize != 1010 && bannerSize != 1001) {
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "un support banner size"));
            return;
        }

        // mActivityContext is a weak reference, so get() returns null once the context has been
        // collected.
        Context context = mActivityContext.get();
        UnifiedBannerAd mRequestPkg = new UnifiedBannerAd(
                context,
                mAdStep,
                mAdLoadMethod,
                mAmberAppId,
                mAmberPlacementId,
                mSdkAppId,
                mSdkPlacementId,
                bannerSize,
                mActivityContext,
                mAdListenerAdapter);
        // A new ad is built on each call, and the controller keeps no reference to it.
        mRequestPkg.loadAd();
    }
}
