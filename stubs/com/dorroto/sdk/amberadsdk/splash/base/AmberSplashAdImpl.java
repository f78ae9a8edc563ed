// Stand-in for the ad SDK's splash ad base (com.dorroto.sdk.amberadsdk.splash.base).
package com.dorroto.sdk.amberadsdk.splash.base;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.core.BaseAdImpl;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;

import java.lang.ref.WeakReference;

public abstract class AmberSplashAdImpl extends BaseAdImpl<ISplashAdListener> implements AmberSplashAd {
    public final Activity mActivity;
    public final SplashParams mParams;

    public AmberSplashAdImpl(Activity activity, SplashParams params, int adStep, int adLoadMethod,
                             int adPlatformId, String amberAppId, String amberPlacementId, String sdkAppId,
                             String sdkPlacementId, WeakReference<Context> contextRef,
                             ISplashAdListener listener) {
        super(activity, 6, adStep, adLoadMethod, adPlatformId, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, contextRef, listener);
        mActivity = activity;
        mParams = params;
    }

    /** Puts the loaded ad into its container; false when there was nothing to show. */
    public abstract boolean showAdForResult();

    @Override
    public void showAd() {
        showAdForResult();
    }
}
