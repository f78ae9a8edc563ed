/*
 * Implements AmberFeedAdListener by logging every feed-ad event under the "ChinaAmberAd" tag.
 * Callbacks that carry an ad log its platform name, and onError logs the raw message at error
 * level. It is meant to be used as is, or subclassed to override only the events that need real
 * handling.
 */
package com.pririvo.app.ad.china.listener;

import android.util.Log;

import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAdListener;
import com.dorroto.sdk.amberadsdk.manager.IAmberFeedManager;

public class SimpleAmberFeedAdListener implements AmberFeedAdListener {
    @Override
    public void onAdRequest(AmberFeedAd amberFeedAd) {
        // getAdPlatformName is called on the ad, so every ad-carrying callback here needs a
        // non-null ad.
        Log.d("ChinaAmberAd", "FeedAd: onAdRequest " + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onSuccess(AmberFeedAd amberFeedAd) {
        Log.d("ChinaAmberAd", "FeedAd: onSuccess " + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onAdShow(AmberFeedAd amberFeedAd) {
        Log.d("ChinaAmberAd", "FeedAd: onAdShow " + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onAdClicked(AmberFeedAd amberFeedAd) {
        Log.d("ChinaAmberAd", "FeedAd: onAdClicked " + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onADClose(AmberFeedAd amberFeedAd) {
        Log.d("ChinaAmberAd", "FeedAd: onADClose " + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onError(String error) {
        Log.e("ChinaAmberAd", "FeedAd: onError " + error);
    }

    @Override
    public void onFeedAdChainBeginRun(IAmberFeedManager iAmberFeedManager) {
        // The manager argument is ignored; the log line only marks that the chain began running.
        Log.d("ChinaAmberAd", "FeedAd: onFeedAdChainBeginRun");
    }
}
