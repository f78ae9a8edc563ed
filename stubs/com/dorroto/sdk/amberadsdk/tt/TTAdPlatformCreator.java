// Stand-in for the ad SDK's Pangle platform creator (com.dorroto.sdk.amberadsdk.tt), after
// unified/UnifiedAdPlatformCreator: platform id 50008; of its controllers only the splash one is in
// the tree, so that is the one it builds.
package com.dorroto.sdk.amberadsdk.tt;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.SplashAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.tt.splash.TTSplashController;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;

public class TTAdPlatformCreator extends AbstractAdPlatformCreator {
    public volatile boolean isInit = false;

    @Override
    public int getAdPlatformId() {
        return 50008;
    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig config) {
        if (config.adTypeId != 6 || !ActivityUtils.isValidActivity(context)) {
            return null;
        }
        return new TTSplashController((Activity) context, ((SplashAdConfig) config).params, config.adStep,
                config.adLoadMethod, config.amberAppId, config.amberPlacementId, config.sdkAppId,
                config.sdkPlacementId, (ISplashAdListener) config.listener);
    }

    @Override
    public void init(Context context, String appId, OnPlatformInitListener initListener) {
        if (!isInit) {
            isInit = true;
            if (initListener != null) {
                initListener.onInitStart();
                initListener.onInitSuccess(getAdPlatformId());
            }
        }
    }
}
