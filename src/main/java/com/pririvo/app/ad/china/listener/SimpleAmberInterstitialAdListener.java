/*
 * Implements AmberInterstitialAdListener by logging each interstitial event under the
 * "ChinaAmberAd" tag, with the platform name of the ad involved. onError logs at error level, and
 * the other callbacks at debug level. Subclasses can override selected events and keep the logging
 * for the rest. No state is kept between callbacks.
 */
package com.pririvo.app.ad.china.listener;

import android.util.Log;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

public class SimpleAmberInterstitialAdListener implements AmberInterstitialAdListener {
    @Override
    public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {
        // The ad is dereferenced for its platform name, so a null ad throws here and in the other
        // ad-carrying callbacks.
        Log.d("ChinaAmberAd", "InterstitialAd: onAdRequest " + amberInterstitialAd.getAdPlatformName());
    }

    @Override
    public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
        Log.d("ChinaAmberAd", "InterstitialAd: onAdLoaded " + amberInterstitialAd.getAdPlatformName());
    }

    @Override
    public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
        Log.d("ChinaAmberAd", "InterstitialAd: onAdClicked " + amberInterstitialAd.getAdPlatformName());
    }

    @Override
    public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
        Log.d("ChinaAmberAd", "InterstitialAd: onLoggingImpression " + amberInterstitialAd.getAdPlatformName());
    }

    @Override
    public void onAdClose(AmberInterstitialAd amberInterstitialAd) {
        Log.d("ChinaAmberAd", "InterstitialAd: onAdClose " + amberInterstitialAd.getAdPlatformName());
    }

    @Override
    public void onError(String error) {
        // Only the error text is available here, so this line does not name an ad platform.
        Log.e("ChinaAmberAd", "InterstitialAd: onError " + error);
    }
}
