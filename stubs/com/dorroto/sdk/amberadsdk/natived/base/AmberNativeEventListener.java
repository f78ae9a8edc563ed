// Stand-in for the ad SDK's native listener (com.dorroto.sdk.amberadsdk.natived.base).
package com.dorroto.sdk.amberadsdk.natived.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;

public interface AmberNativeEventListener {
    void onNativeAdRequest(AmberNativeAd ad);

    void onNativeAdLoaded(AmberNativeAd ad);

    void onNativeAdClick(AmberNativeAd ad);

    void onNativeAdImpression(AmberNativeAd ad);

    void onNativeAdFailed(String error);

    void onNativeAdChainBeginRun(IAmberNativeManager manager);
}
