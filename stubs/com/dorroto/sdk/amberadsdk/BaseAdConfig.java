// Stand-in for the ad SDK's request config (com.dorroto.sdk.amberadsdk): what a platform creator
// needs to build a controller.
package com.dorroto.sdk.amberadsdk;

import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;

public class BaseAdConfig {
    public int adTypeId;
    public int adStep;
    public int adLoadMethod;
    public String amberAppId;
    public String amberPlacementId;
    public String sdkAppId;
    public String sdkPlacementId;
    public IAdListener listener;
}
