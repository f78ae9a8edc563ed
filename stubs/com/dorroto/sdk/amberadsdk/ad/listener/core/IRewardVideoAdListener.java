// Stand-in for the ad SDK's reward video listener (com.dorroto.sdk.amberadsdk.ad.listener.core).
package com.dorroto.sdk.amberadsdk.ad.listener.core;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;

public interface IRewardVideoAdListener<T extends IAd> extends IAdListener<T>, IOnAdClosedListener<T> {
    void onRewardVideoStarted(IRewardVideoAd ad);

    void onRewardVideoCompleted(IRewardVideoAd ad);

    void onRewarded(IRewardVideoAd ad);
}
