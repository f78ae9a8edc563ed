// Stand-in for the ad SDK's IAdView marker (com.dorroto.sdk.amberadsdk.ad.listener.core.extra).
package com.dorroto.sdk.amberadsdk.ad.listener.core.extra;

public interface IAdView {
}
