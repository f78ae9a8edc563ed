// Stand-in for the ad SDK's controller factory (com.dorroto.sdk.amberadsdk.manager). Controllers are
// built from an ad chain's data, which the stand-in never has, so it builds none.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

public final class AdFactory {
    public static IAdController createFeedAdController(Context context, int adIndex, int adPlatform,
                                                       String platformId, FeedMediaTemplate template,
                                                       AdData adData, IFeedAdListener listener) {
        return null;
    }

    public static IAdController createSplashAdController(Context context, int adType, int adIndex,
                                                         String platformId, SplashParams params,
                                                         AdData adData, ISplashAdListener listener) {
        return null;
    }
}
