// Stand-in for the ad SDK's load error (com.dorroto.sdk.amberadsdk.ad.error): it carries a message.
package com.dorroto.sdk.amberadsdk.ad.error;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;

public class AdError {
    private final String errorMsg;

    private AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public static AdError create(String errorMsg) {
        return new AdError(errorMsg);
    }

    public static AdError create(IAd ad, String errorMsg) {
        return new AdError(errorMsg);
    }

    public static AdError create(IAdController controller, String errorMsg) {
        return new AdError(errorMsg);
    }

    public static AdError create(int adStep, int adTypeId, int adPlatformId, String errorMsg) {
        return new AdError(errorMsg);
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
