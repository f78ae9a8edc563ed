/*
 * Implements the feed-ad listener purely for logging: each callback writes one line under a shared
 * tag, at debug level except errors, which use error level. Ad callbacks append the serving
 * platform's name, so the log shows which platform requested, showed, was clicked or closed an ad.
 * The chain-start callback logs only the event name. No state is kept and no callback acts on the
 * ad.
 */
package app.lock.ad;

import android.util.Log;

import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAdListener;
import com.dorroto.sdk.amberadsdk.manager.IAmberFeedManager;

public class FeedAdLogListener implements AmberFeedAdListener {

    @Override
    public void onSuccess(AmberFeedAd amberFeedAd) {
        Log.d("ChinaAmberAd", "FeedAd onSuccess:" + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onError(String s) {
        // The message is concatenated as given, so a null message is logged as "null".
        Log.e("ChinaAmberAd", "FeedAd onError:" + s);
    }

    @Override
    public void onADClose(AmberFeedAd amberFeedAd) {
        Log.d("ChinaAmberAd", "FeedAd onADClose:" + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onAdClicked(AmberFeedAd amberFeedAd) {
        Log.d("ChinaAmberAd", "FeedAd onAdClicked:" + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onAdRequest(AmberFeedAd amberFeedAd) {
        Log.d("ChinaAmberAd", "FeedAd onAdRequest:" + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onAdShow(AmberFeedAd amberFeedAd) {
        Log.d("ChinaAmberAd", "FeedAd onAdShow:" + amberFeedAd.getAdPlatformName());
    }

    @Override
    public void onFeedAdChainBeginRun(IAmberFeedManager amberFeedManager) {
        Log.d("ChinaAmberAd", "FeedAd onFeedAdChainBeginRun");
    }
}
