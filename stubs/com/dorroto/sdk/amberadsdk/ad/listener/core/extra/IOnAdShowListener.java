// Stand-in for the ad SDK's on-ad-show callback (com.dorroto.sdk.amberadsdk.ad.listener.core.extra).
package com.dorroto.sdk.amberadsdk.ad.listener.core.extra;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;

public interface IOnAdShowListener<T extends IAd> {
    void onAdShow(T ad);
}
