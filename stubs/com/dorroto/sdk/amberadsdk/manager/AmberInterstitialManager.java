// Stand-in for the ad SDK's interstitial manager (com.dorroto.sdk.amberadsdk.manager): no
// interstitial ever fills, so a request ends in onError, posted to the main looper.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

public class AmberInterstitialManager {
    private final AmberInterstitialAdListener listener;

    public AmberInterstitialManager(Context context, String appId, String spaceId,
                                    AmberInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setDisablePlatform(int[] platforms) {
    }

    public void requestAd() {
        BaseAdManger.post(() -> listener.onError(BaseAdManger.NO_FILL));
    }
}
