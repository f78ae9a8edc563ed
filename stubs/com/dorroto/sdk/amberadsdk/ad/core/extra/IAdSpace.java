// Stand-in for the ad SDK's ad space marker (com.dorroto.sdk.amberadsdk.ad.core.extra).
package com.dorroto.sdk.amberadsdk.ad.core.extra;

public interface IAdSpace {
}
