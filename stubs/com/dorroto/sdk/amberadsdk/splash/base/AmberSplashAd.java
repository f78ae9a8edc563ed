// Stand-in for the ad SDK's splash ad (com.dorroto.sdk.amberadsdk.splash.base).
package com.dorroto.sdk.amberadsdk.splash.base;

import com.dorroto.sdk.amberadsdk.ad.core.ISplashAd;

public interface AmberSplashAd extends ISplashAd {
    void showAd();

    String getAdPlatformName();
}
