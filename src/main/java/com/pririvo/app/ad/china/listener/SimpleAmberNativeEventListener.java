/*
 * Implements AmberNativeEventListener by logging native-ad events under the "ChinaAmberAd" tag.
 * Each ad-carrying event includes the ad's platform name. Failures log the raw message at error
 * level, and everything else at debug level. It keeps no state, so one instance can serve several
 * requests.
 */
package com.pririvo.app.ad.china.listener;

import android.util.Log;

import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;

public class SimpleAmberNativeEventListener implements AmberNativeEventListener {
    @Override
    public void onNativeAdRequest(AmberNativeAd amberNativeAd) {
        // A null ad would throw here, since its platform name is read; the same holds for the
        // loaded, click and impression callbacks.
        Log.d("ChinaAmberAd", "NativeAd: onNativeAdRequest " + amberNativeAd.getAdPlatformName());
    }

    @Override
    public void onNativeAdLoaded(AmberNativeAd amberNativeAd) {
        Log.d("ChinaAmberAd", "NativeAd: onNativeAdLoaded " + amberNativeAd.getAdPlatformName());
    }

    @Override
    public void onNativeAdFailed(String error) {
        Log.e("ChinaAmberAd", "NativeAd: onNativeAdFailed " + error);
    }

    @Override
    public void onNativeAdClick(AmberNativeAd amberNativeAd) {
        Log.d("ChinaAmberAd", "NativeAd: onNativeAdClick " + amberNativeAd.getAdPlatformName());
    }

    @Override
    public void onNativeAdImpression(AmberNativeAd amberNativeAd) {
        Log.d("ChinaAmberAd", "NativeAd: onNativeAdImpression " + amberNativeAd.getAdPlatformName());
    }

    @Override
    public void onNativeAdChainBeginRun(IAmberNativeManager iAmberNativeManager) {
        // The manager is not used; only the start of the chain is logged.
        Log.d("ChinaAmberAd", "NativeAd: onNativeAdChainBeginRun");
    }
}
