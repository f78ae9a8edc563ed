// Stand-in for the ad SDK's banner listener (com.dorroto.sdk.amberadsdk.banner.base).
package com.dorroto.sdk.amberadsdk.banner.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;

public interface AmberBannerAdListener {
    void onAdRequest(AmberBannerAd ad);

    void onAdLoaded(AmberBannerAd ad);

    void onAdClicked(AmberBannerAd ad);

    void onLoggingImpression(AmberBannerAd ad);

    void onAdClose(AmberBannerAd ad);

    void onError(String error);

    void onBannerAdChainBeginRun(IAmberBannerManager manager);
}
