// Stand-in for the ad SDK's IRewardVideoAd (com.dorroto.sdk.amberadsdk.ad.core).
package com.dorroto.sdk.amberadsdk.ad.core;

public interface IRewardVideoAd extends IAd {
}
