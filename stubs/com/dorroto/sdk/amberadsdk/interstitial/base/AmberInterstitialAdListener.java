// Stand-in for the ad SDK's interstitial listener (com.dorroto.sdk.amberadsdk.interstitial.base).
package com.dorroto.sdk.amberadsdk.interstitial.base;

public interface AmberInterstitialAdListener {
    void onAdRequest(AmberInterstitialAd ad);

    void onAdLoaded(AmberInterstitialAd ad);

    void onAdClicked(AmberInterstitialAd ad);

    void onLoggingImpression(AmberInterstitialAd ad);

    void onAdClose(AmberInterstitialAd ad);

    void onError(String error);
}
