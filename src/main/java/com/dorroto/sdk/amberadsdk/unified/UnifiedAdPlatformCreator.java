/*
 * Builds the ad controllers for platform id 50020 and performs a one-time platform init.
 * createAdController reads the fields shared by every ad type from BaseAdConfig and switches on
 * adTypeId. It then downcasts the config and listener to the type-specific ones and constructs the
 * matching Unified*Controller. It returns null for an unsupported type, or for a splash whose
 * context is not a usable Activity. init marks the creator initialized, optionally turns on
 * multi-process mode in the com.qq.e library, and reports start and success to the listener; only
 * the first call has any effect.
 */
package com.dorroto.sdk.amberadsdk.unified;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.FeedAdConfig;
import com.dorroto.sdk.amberadsdk.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.SplashAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.unified.banner.UnifiedBannerController;
import com.dorroto.sdk.amberadsdk.unified.feed.UnifiedFeedController;
import com.dorroto.sdk.amberadsdk.unified.interstitial.UnifiedInterstitialController;
import com.dorroto.sdk.amberadsdk.unified.native_.UnifiedNativeController;
import com.dorroto.sdk.amberadsdk.unified.reward_video.UnifiedRewardVideoController;
import com.dorroto.sdk.amberadsdk.unified.splash.UnifiedSplashController;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;
import com.qq.e.ads.cfg.MultiProcessFlag;

public class UnifiedAdPlatformCreator extends AbstractAdPlatformCreator {
    /**
     * Written and read only by init to skip repeated initialization; volatile so a write from one
     * thread is seen by others.
     */
    public volatile boolean isInit = false;
    /**
     * Fixed at construction; when true, init switches the com.qq.e library into multi-process
     * mode.
     */
    public final boolean multiProcessFlag;

    /**
     * The no-argument form leaves multi-process mode off.
     */
    public UnifiedAdPlatformCreator() {
        this.multiProcessFlag = false;
    }

    public UnifiedAdPlatformCreator(boolean multiProcessFlag) {
        this.multiProcessFlag = multiProcessFlag;
    }

    @Override
    public int getAdPlatformId() {
        // The banner ad and banner controller constructors pass this same literal as their
        // platform id.
        return 50020;
    }

    @Override
    public IAdController createAdController(@NonNull Context context, @NonNull BaseAdConfig baseAdConfig) {
        // These fields are read once and passed in the same order to every controller constructor.
        int adTypeId = baseAdConfig.adTypeId;
        int adStep = baseAdConfig.adStep;
        int adLoadMethod = baseAdConfig.adLoadMethod;
        String amberAppId = baseAdConfig.amberAppId;
        String amberPlacementId = baseAdConfig.amberPlacementId;
        String sdkAppId = baseAdConfig.sdkAppId;
        String sdkPlacementId = baseAdConfig.sdkPlacementId;
        IAdListener adListener = baseAdConfig.listener;
        // Ad type ids: 1 native, 2 banner, 3 interstitial, 4 reward video, 6 splash, 7 feed
        switch (adTypeId) {
            case 1:
                // Only native, banner, splash and feed read extra subclass fields; interstitial
                // and reward video use the base fields alone.
                NativeAdConfig nativeAdConfig = (NativeAdConfig) baseAdConfig;
                return new UnifiedNativeController(
                        context,
                        adStep,
                        adLoadMethod,
                        amberAppId,
                        amberPlacementId,
                        sdkAppId,
                        sdkPlacementId,
                        nativeAdConfig.viewBinder,
                        (INativeAdListener) adListener
                );
            case 2:
                BannerAdConfig bannerAdConfig = (BannerAdConfig) baseAdConfig;
                return new UnifiedBannerController(
                        context,
                        adStep,
                        adLoadMethod,
                        amberAppId,
                        amberPlacementId,
                        sdkAppId,
                        sdkPlacementId,
                        bannerAdConfig.bannerSize,
                        (IBannerAdListener) adListener
                );
            case 3:
                return new UnifiedInterstitialController(
                        context,
                        adStep,
                        adLoadMethod,
                        amberAppId,
                        amberPlacementId,
                        sdkAppId,
                        sdkPlacementId,
                        (IInterstitialAdListener) adListener
                );
            case 6:
                SplashAdConfig splashAdConfig = (SplashAdConfig) baseAdConfig;
                // The splash controller needs an Activity, so a context that ActivityUtils rejects
                // yields null instead of an exception, and callers must handle a null controller.
                if (ActivityUtils.isValidActivity(context)) {
                    return new UnifiedSplashController(
                            (Activity) context,
                            splashAdConfig.params,
                            adStep,
                            adLoadMethod,
                            amberAppId,
                            amberPlacementId,
                            sdkAppId,
                            sdkPlacementId,
                            (ISplashAdListener) adListener
                    );
                }
                return null;
            case 4:
                return new UnifiedRewardVideoController(
                        context,
                        adStep,
                        adLoadMethod,
                        amberAppId,
                        amberPlacementId,
                        sdkAppId,
                        sdkPlacementId,
                        (IRewardVideoAdListener) adListener
                );
            case 7:
                FeedAdConfig feedAdConfig = (FeedAdConfig) baseAdConfig;
                return new UnifiedFeedController(
                        context,
                        adStep,
                        adLoadMethod,
                        amberAppId,
                        amberPlacementId,
                        sdkAppId,
                        sdkPlacementId,
                        feedAdConfig.template,
                        (IFeedAdListener) adListener
                );
            // Any other id, for example 5, has no controller here.
            default:
                return null;
        }
    }

    @Override
    public void init(Context context, String appId, @Nullable OnPlatformInitListener initListener) {
        if (!isInit) {
            if (initListener != null) {
                initListener.onInitStart();
            }
            // The flag is set before success is reported, so a nested init call made from within
            // onInitSuccess returns at once.
            isInit = true;
            // Multi-process mode is only ever switched on here; a false flag leaves the library's
            // current setting untouched.
            if (multiProcessFlag) {
                MultiProcessFlag.setMultiProcess(true);
            }
            if (initListener != null) {
                // The listener receives the same 50020 id that getAdPlatformId returns.
                initListener.onInitSuccess(getAdPlatformId());
            }
        }
    }
}
