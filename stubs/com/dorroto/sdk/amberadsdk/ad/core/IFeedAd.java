// Stand-in for the ad SDK's IFeedAd (com.dorroto.sdk.amberadsdk.ad.core).
package com.dorroto.sdk.amberadsdk.ad.core;

public interface IFeedAd extends IAd {
}
