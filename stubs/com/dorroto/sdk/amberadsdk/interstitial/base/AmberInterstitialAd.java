// Stand-in for the ad SDK's interstitial ad (com.dorroto.sdk.amberadsdk.interstitial.base).
package com.dorroto.sdk.amberadsdk.interstitial.base;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;

public interface AmberInterstitialAd extends IAd {
    void showAd();

    String getAdPlatformName();
}
