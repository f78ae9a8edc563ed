/*
 * Starts a splash load for this network after checking its inputs. loadAd rejects an empty SDK
 * placement id, then takes the activity from the weak reference and builds a new TTSplashAd with
 * the controller's ids, strategy and load method, and loads it at once. Failures found here go
 * through the base adapter mAdListenerAdapter, while the ad itself reports to the listener kept in
 * adListener.
 */
package com.dorroto.sdk.amberadsdk.tt.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AbsSplashController;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class TTSplashController extends AbsSplashController {

    /**
     * The listener as passed in, given to each TTSplashAd, while failures found by the controller
     * go through mAdListenerAdapter.
     */
    public final ISplashAdListener adListener;

    public TTSplashController(@NonNull Activity activity, SplashParams params, int amberNormalStrategy, int loadMethod,
                              @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull String sdkAppId,
                              @NonNull String sdkPlacementId, @NonNull ISplashAdListener listener) {
        super(activity, params, amberNormalStrategy, loadMethod, 50008, amberAppId,
                amberPlacementId, sdkAppId, sdkPlacementId, listener);
        adListener = listener;
    }

    @Override
    public void loadAd() {
        String sdkPlacementId = mSdkPlacementId;
        // Both null and empty placement ids fail here without creating an ad.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            AmberAdLog.w("unified placementId is null");
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null"));
        } else {
            // The weak reference can hold no activity any more, and the validity check decides
            // whether loading goes ahead.
            Context activity = mActivityContext.get();
            if (ActivityUtils.isValidActivity(activity)) {
                // Each call builds a new TTSplashAd and keeps no field for it; mAdStep is passed
                // as its strategy.
                new TTSplashAd((Activity)activity, mParams, mAdStep, mAdLoadMethod,
                        mAmberAppId, mAmberPlacementId,
                        mSdkAppId, sdkPlacementId, mActivityContext, adListener).loadAd();
            } else {
                mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "context is not activity"));
            }
        }
    }
}
