// Stand-in for the ad SDK's splash controller base (com.dorroto.sdk.amberadsdk.splash.base).
package com.dorroto.sdk.amberadsdk.splash.base;

import android.app.Activity;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;

public abstract class AbsSplashController extends BaseAdController {
    public final SplashParams mParams;

    public AbsSplashController(Activity activity, SplashParams params, int adStep, int adLoadMethod,
                               int adPlatformId, String amberAppId, String amberPlacementId, String sdkAppId,
                               String sdkPlacementId, ISplashAdListener listener) {
        super(activity, adStep, adLoadMethod, 6, adPlatformId, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, listener);
        mParams = params;
    }
}
