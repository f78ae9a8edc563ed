// Stand-in for the ad SDK's ISplashAd (com.dorroto.sdk.amberadsdk.ad.core).
package com.dorroto.sdk.amberadsdk.ad.core;

public interface ISplashAd extends IAd {
}
