/*
 * Splash ad manager built on BaseAdManger. It keeps the SplashParams given at construction and
 * hands them, with the arguments it receives, to AdFactory for each splash controller it creates;
 * it never uses a cache.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

public class AmberSplashManagerImpl extends BaseAdManger implements IAmberSplashManager {

    public final SplashParams params;

    public AmberSplashManagerImpl(@NonNull Context context, @NonNull String amberAppId,
                                  @NonNull String sdkPlacementId, @NonNull SplashParams splashParams,
                                  @NonNull ISplashAdListener outerAdListener) {
        // 6 is the splash ad type
        super(context, 6, amberAppId, sdkPlacementId, outerAdListener);
        this.params = splashParams;
    }

    @Override
    public IAdController createAdController(@NonNull Context context, int adType, final int adIndex,
                                            @NonNull final String platformId,
                                            @NonNull final AdData adData,
                                            @NonNull final IAdListener adListener) {
        // The second argument is forwarded as received. The listener is cast to ISplashAdListener,
        // so it must be one.
        return AdFactory.createSplashAdController(context, adType, adIndex, platformId, params, adData, (ISplashAdListener) adListener);
    }

    @Override
    public final boolean shouldUseCache() {
        // Final, so subclasses cannot enable the cache for splash ads.
        return false;
    }
}
