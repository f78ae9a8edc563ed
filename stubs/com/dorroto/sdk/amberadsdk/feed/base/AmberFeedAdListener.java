// Stand-in for the ad SDK's feed listener (com.dorroto.sdk.amberadsdk.feed.base).
package com.dorroto.sdk.amberadsdk.feed.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberFeedManager;

public interface AmberFeedAdListener {
    void onAdRequest(AmberFeedAd ad);

    void onSuccess(AmberFeedAd ad);

    void onAdShow(AmberFeedAd ad);

    void onAdClicked(AmberFeedAd ad);

    void onADClose(AmberFeedAd ad);

    void onError(String error);

    void onFeedAdChainBeginRun(IAmberFeedManager manager);
}
