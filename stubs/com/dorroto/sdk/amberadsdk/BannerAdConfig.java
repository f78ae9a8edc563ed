// Stand-in for the ad SDK's banner request config (com.dorroto.sdk.amberadsdk).
package com.dorroto.sdk.amberadsdk;

public class BannerAdConfig extends BaseAdConfig {
    public int bannerSize;
}
