/*
 * Callback contract that InterstitialAd drives for all three loaders. onAdRequest follows each
 * load start, and onAdLoaded gets the loaded ad in one of its three slots, with the other two
 * null.
 */
package com.pririvo.app.ad.china.interstitial;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public interface InterstitialAdListener {

    void onAdFailed(String message, int code);

    void onAdLoaded(TTNativeExpressAd ttNativeExpressAd, UnifiedInterstitialAD unifiedInterstitialAD,
                    TTFullScreenVideoAd fullScreenVideoAd);

    void onAdRequest();

    void onAdShow();

    void onAdClick();

    void onAdClose();

}
