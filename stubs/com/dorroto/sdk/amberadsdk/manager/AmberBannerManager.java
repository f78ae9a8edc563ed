// Stand-in for the ad SDK's banner manager (com.dorroto.sdk.amberadsdk.manager): no banner ever
// fills, so a request ends in onError, posted to the main looper.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;

public class AmberBannerManager implements IAmberBannerManager {
    private final AmberBannerAdListener listener;

    public AmberBannerManager(Context context, String appId, String spaceId, AmberBannerAdListener listener,
                              int bannerSize) {
        this.listener = listener;
    }

    public void setDisablePlatform(int[] platforms) {
    }

    public void requestAd() {
        BaseAdManger.post(() -> listener.onError(BaseAdManger.NO_FILL));
    }
}
