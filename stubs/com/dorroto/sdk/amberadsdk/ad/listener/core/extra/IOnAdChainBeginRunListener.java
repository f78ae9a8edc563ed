// Stand-in for the ad SDK's chain-start callback (com.dorroto.sdk.amberadsdk.ad.listener.core.extra).
package com.dorroto.sdk.amberadsdk.ad.listener.core.extra;

import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;

public interface IOnAdChainBeginRunListener {
    void onAdChainBeginRun(IAdSpace adSpace);
}
