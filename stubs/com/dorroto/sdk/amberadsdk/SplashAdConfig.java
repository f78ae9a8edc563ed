// Stand-in for the ad SDK's splash request config (com.dorroto.sdk.amberadsdk).
package com.dorroto.sdk.amberadsdk;

import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

public class SplashAdConfig extends BaseAdConfig {
    public SplashParams params;
}
