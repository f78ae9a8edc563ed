// Part of the ad SDK stand-in (com.dorroto.sdk.amberadsdk): the ids and context that every ad
// object of the SDK carries.
package com.dorroto.sdk.amberadsdk.ad.core;

import android.content.Context;

public abstract class BaseAd implements IAd {
    public final Context mContext;
    public final int mAdStep;
    public final int mAdLoadMethod;
    public final int mAdPlatformId;
    public final String mAmberAppId;
    public final String mAmberPlacementId;
    public final String mSdkAppId;
    public final String mSdkPlacementId;

    public BaseAd(Context context, int adStep, int adLoadMethod, int adPlatformId, String amberAppId,
                  String amberPlacementId, String sdkAppId, String sdkPlacementId) {
        mContext = context;
        mAdStep = adStep;
        mAdLoadMethod = adLoadMethod;
        mAdPlatformId = adPlatformId;
        mAmberAppId = amberAppId;
        mAmberPlacementId = amberPlacementId;
        mSdkAppId = sdkAppId;
        mSdkPlacementId = sdkPlacementId;
    }

    @Override
    public int getAdLoadMethod() {
        return mAdLoadMethod;
    }

    public int getAdPlatformId() {
        return mAdPlatformId;
    }

    public String getAdPlatformName() {
        return String.valueOf(mAdPlatformId);
    }

    public abstract void initAd();

    public abstract void loadAd();
}
