// Stand-in for the ad SDK's on-ad-closed callback (com.dorroto.sdk.amberadsdk.ad.listener.core.extra).
package com.dorroto.sdk.amberadsdk.ad.listener.core.extra;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;

public interface IOnAdClosedListener<T extends IAd> {
    void onAdClosed(T ad);
}
