// Stand-in for the ad SDK's ad type (com.dorroto.sdk.amberadsdk.ad.core).
package com.dorroto.sdk.amberadsdk.ad.core;

public interface IAd {
    int getAdLoadMethod();

    void destroy();
}
