// Stand-in for the ad SDK's ad listener (com.dorroto.sdk.amberadsdk.ad.listener.core).
package com.dorroto.sdk.amberadsdk.ad.listener.core;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;

public interface IAdListener<T extends IAd> {
    void onAdRequest(T ad);

    void onAdLoadSuccess(T ad);

    void onAdLoadFailure(AdError error);

    void onAdClick(T ad);
}
