/*
 * Base class whose default handlers only log open-ad events, keyed by an ad key, under the
 * "ChinaAmberAd" tag. Errors are logged at error level and every other event at debug level.
 * Subclasses can override just the events they act on.
 */
package com.pririvo.app.ad.china.listener;

import android.util.Log;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAd;

public class OpenAdListener {

    public void onAdClose(String amberAdKey) {
        Log.d("ChinaAmberAd", "OpenAd: onAdClose " + amberAdKey);
    }

    public void onAdClicked(String amberAdKey) {
        Log.d("ChinaAmberAd", "OpenAd: onAdClicked " + amberAdKey);
    }

    public void onAdRequest(String amberAdKey) {
        Log.d("ChinaAmberAd", "OpenAd: onAdRequest " + amberAdKey);
    }

    /**
     * Receives either an interstitial or a splash ad, but only the key is logged; neither ad
     * object is touched, so either may be null here.
     */
    public void onAdLoaded(String amberAdKey, AmberInterstitialAd interstitialAd, AmberSplashAd splashAd) {
        Log.d("ChinaAmberAd", "OpenAd: onAdLoaded " + amberAdKey);
    }

    public void onError(String amberAdKey, String error) {
        Log.e("ChinaAmberAd", "OpenAd: " + amberAdKey + " onError " + error);
    }

    /**
     * The argument is the time remaining in milliseconds, logged as is.
     */
    public void onTimeTick(long millisUntilFinished) {
        Log.d("ChinaAmberAd", "OpenAd: onTimeTick " + millisUntilFinished);
    }

    public void onLoggingImpression(String amberAdKey) {
        Log.d("ChinaAmberAd", "OpenAd: onLoggingImpression " + amberAdKey);
    }

}
