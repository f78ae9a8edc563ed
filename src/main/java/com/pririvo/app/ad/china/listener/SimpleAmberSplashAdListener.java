/*
 * Implements AmberSplashAdListener by logging splash events under the "ChinaAmberAd" tag.
 * Ad-carrying events include the ad's platform name, ticks log their raw count, and errors log at
 * error level. It keeps no state and can be subclassed to override single events.
 */
package com.pririvo.app.ad.china.listener;

import android.util.Log;

import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAd;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdListener;

public class SimpleAmberSplashAdListener implements AmberSplashAdListener {
    @Override
    public void onAdRequest(AmberSplashAd amberSplashAd) {
        // Reading the platform name dereferences the ad, so every ad-carrying callback here needs
        // a non-null ad.
        Log.d("ChinaAmberAd", "SplashAd: onAdRequest " + amberSplashAd.getAdPlatformName());
    }

    @Override
    public void onSuccess(AmberSplashAd amberSplashAd) {
        Log.d("ChinaAmberAd", "SplashAd: onSuccess " + amberSplashAd.getAdPlatformName());
    }

    @Override
    public void onError(String error) {
        Log.e("ChinaAmberAd", "SplashAd: onError " + error);
    }

    @Override
    public void onAdTick(long l) {
        // The tick value is logged as received, with no conversion.
        Log.d("ChinaAmberAd", "SplashAd: onAdTick " + l);
    }

    @Override
    public void onAdClicked(AmberSplashAd amberSplashAd) {
        Log.d("ChinaAmberAd", "SplashAd: onAdClicked " + amberSplashAd.getAdPlatformName());
    }

    @Override
    public void onAdExposure(AmberSplashAd amberSplashAd) {
        Log.d("ChinaAmberAd", "SplashAd: onAdExposure " + amberSplashAd.getAdPlatformName());
    }

    @Override
    public void onSplashDismiss(AmberSplashAd amberSplashAd) {
        Log.d("ChinaAmberAd", "SplashAd: onSplashDismiss " + amberSplashAd.getAdPlatformName());
    }
}
