// Stand-in for the ad SDK's splash listener (com.dorroto.sdk.amberadsdk.splash.base).
package com.dorroto.sdk.amberadsdk.splash.base;

public interface AmberSplashAdListener {
    void onAdRequest(AmberSplashAd ad);

    void onSuccess(AmberSplashAd ad);

    void onAdClicked(AmberSplashAd ad);

    void onAdExposure(AmberSplashAd ad);

    void onSplashDismiss(AmberSplashAd ad);

    void onError(String error);

    void onAdTick(long millisUntilFinished);
}
