// Stand-in for the ad SDK's multi-native listener (com.dorroto.sdk.amberadsdk.multinative.base).
package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;

public interface AmberMultiNativeAdListener {
    void onAdLoaded(AmberMultiNativeAd ad);

    void onAdRequest(AmberMultiNativeAd ad);

    void onAdClick(AmberMultiNativeAd ad);

    void onAdClose(AmberMultiNativeAd ad);

    void onAdImpression(AmberMultiNativeAd ad);

    void onAdFailed(String error);

    void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager);
}
