// Stand-in for the ad SDK's native manager (com.dorroto.sdk.amberadsdk.manager): no native ad ever
// fills, so a request ends in onNativeAdFailed, posted to the main looper.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberNativeManager {
    private final AmberNativeEventListener listener;

    public AmberNativeManager(Context context, String appId, String spaceId, AmberViewBinder viewBinder,
                              AmberNativeEventListener listener) {
        this.listener = listener;
    }

    public void setDisablePlatform(int[] platforms) {
    }

    public void requestAd() {
        BaseAdManger.post(() -> listener.onNativeAdFailed(BaseAdManger.NO_FILL));
    }
}
