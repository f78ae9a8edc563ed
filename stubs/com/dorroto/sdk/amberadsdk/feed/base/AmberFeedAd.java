// Stand-in for the ad SDK's feed ad (com.dorroto.sdk.amberadsdk.feed.base).
package com.dorroto.sdk.amberadsdk.feed.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.core.BaseAd;
import com.dorroto.sdk.amberadsdk.ad.core.IFeedAd;

public abstract class AmberFeedAd extends BaseAd implements IFeedAd {
    public AmberFeedAd(Context context, int adStep, int adLoadMethod, int adPlatformId, String amberAppId,
                       String amberPlacementId, String sdkAppId, String sdkPlacementId) {
        super(context, adStep, adLoadMethod, adPlatformId, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId);
    }

    public abstract View getAdView(ViewGroup parent);
}
