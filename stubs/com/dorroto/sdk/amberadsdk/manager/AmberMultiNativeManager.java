// Stand-in for the ad SDK's multi-native manager (com.dorroto.sdk.amberadsdk.manager): no ad ever
// fills, so a request ends in onAdFailed, posted to the main looper.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberMultiNativeManager implements IAmberMultiNativeManager {
    private final AmberMultiNativeAdListener listener;

    public AmberMultiNativeManager(Context context, String appId, String spaceId, AmberViewBinder viewBinder,
                                   AmberMultiNativeAdListener listener, int bannerSize) {
        this.listener = listener;
    }

    public void requestAd() {
        BaseAdManger.post(() -> listener.onAdFailed(BaseAdManger.NO_FILL));
    }
}
