// Stand-in for the ad SDK's splash ad listener (com.dorroto.sdk.amberadsdk.ad.listener.core).
package com.dorroto.sdk.amberadsdk.ad.listener.core;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;

public interface ISplashAdListener<T extends IAd> extends IAdListener<T>, IOnAdShowListener<T>,
        IOnAdClosedListener<T> {
    void onAdTick(long millisUntilFinished);
}
