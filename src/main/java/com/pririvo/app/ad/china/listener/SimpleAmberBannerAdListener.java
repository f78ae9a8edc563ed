/*
 * Implements AmberBannerAdListener by logging every banner event under the "ChinaAmberAd" tag.
 * Each ad-carrying callback includes the ad's platform name in its log line. It can be passed
 * where only logging is wanted, or subclassed to override single events. onError logs at error
 * level, and the others at debug level.
 */
package com.pririvo.app.ad.china.listener;

import android.util.Log;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;

public class SimpleAmberBannerAdListener implements AmberBannerAdListener {
    @Override
    public void onAdRequest(AmberBannerAd amberBannerAd) {
        // The ad is dereferenced to get its platform name, so a null ad here throws
        // NullPointerException; the same holds for every callback that takes an ad.
        Log.d("ChinaAmberAd", "BannerAd: onAdRequest " + amberBannerAd.getAdPlatformName());
    }

    @Override
    public void onAdLoaded(AmberBannerAd amberBannerAd) {
        Log.d("ChinaAmberAd", "BannerAd: onAdLoaded " + amberBannerAd.getAdPlatformName());
    }

    @Override
    public void onAdClicked(AmberBannerAd amberBannerAd) {
        Log.d("ChinaAmberAd", "BannerAd: onAdClicked " + amberBannerAd.getAdPlatformName());
    }

    @Override
    public void onLoggingImpression(AmberBannerAd amberBannerAd) {
        Log.d("ChinaAmberAd", "BannerAd: onLoggingImpression " + amberBannerAd.getAdPlatformName());
    }

    @Override
    public void onAdClose(AmberBannerAd amberBannerAd) {
        Log.d("ChinaAmberAd", "BannerAd: onAdClose " + amberBannerAd.getAdPlatformName());
    }

    @Override
    public void onError(String error) {
        Log.e("ChinaAmberAd", "BannerAd: onError " + error);
    }

    @Override
    public void onBannerAdChainBeginRun(IAmberBannerManager iAmberBannerManager) {
        // The chain manager is not used; only the start of the chain is logged.
        Log.d("ChinaAmberAd", "BannerAd: onBannerAdChainBeginRun");
    }
}
