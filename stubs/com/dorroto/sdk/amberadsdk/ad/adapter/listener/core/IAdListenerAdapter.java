// Stand-in for the ad SDK's listener adapter type (com.dorroto.sdk.amberadsdk.ad.adapter.listener.core):
// it stands wherever any kind of ad listener is expected.
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.core;

import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;

public interface IAdListenerAdapter extends IFeedAdListener<IAd>, IBannerAdListener<IAd>,
        IInterstitialAdListener<IAd>, INativeAdListener<IAd>, ISplashAdListener<IAd>,
        IRewardVideoAdListener<IAd> {
    void setParallelLoadListener(OnAdLoadListener listener);
}
