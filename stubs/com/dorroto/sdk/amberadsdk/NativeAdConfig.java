// Stand-in for the ad SDK's native request config (com.dorroto.sdk.amberadsdk).
package com.dorroto.sdk.amberadsdk;

import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class NativeAdConfig extends BaseAdConfig {
    public AmberViewBinder viewBinder;
}
