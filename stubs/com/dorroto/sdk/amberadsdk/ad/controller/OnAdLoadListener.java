// Stand-in for the ad SDK's parallel load callback (com.dorroto.sdk.amberadsdk.ad.controller).
package com.dorroto.sdk.amberadsdk.ad.controller;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;

public interface OnAdLoadListener {
    void onAdLoadSuccess(IAdController controller, IAd ad);

    void onAdLoadFailure(IAdController controller, AdError error);
}
