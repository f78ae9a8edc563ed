/*
 * Public entry point for splash ads. It builds the platform manager through the SDK's factory with
 * the given activity and SplashParams, and translates its ISplashAdListener events into calls on
 * an optional AmberSplashAdListener, casting each ad to AmberSplashAd. Some events are renamed on
 * the way: a close becomes onSplashDismiss, a show becomes onAdExposure, and countdown ticks pass
 * through. requestAd, setDisablePlatform and setUseCache forward straight to the underlying
 * manager.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.core.ISplashAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAd;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

public class AmberSplashManager {

    public final IAmberSplashManager splashManager;

    public AmberSplashManager(@NonNull Activity activity, @NonNull String appId, @NonNull String spaceId,
                              @NonNull final SplashParams splashParams,
                              final AmberSplashAdListener adListener) {
        // Every callback checks adListener first, so a null listener is allowed; its events are
        // then dropped, but a closed ad is still destroyed.
        splashManager =
                AmberAdSdk.getInstance().getAdManagerFactory().createAmberSplashManager(activity,
                        appId, spaceId, splashParams,
                        new ISplashAdListener<ISplashAd>() {
                            @Override
                            public void onAdLoadFailure(@NonNull AdError adError) {
                                if (adListener != null) {
                                    // Only the error message reaches the outer listener.
                                    adListener.onError(adError.getErrorMsg());
                                }
                            }

                            @Override
                            public void onAdTick(long millisUntilFinished) {
                                if (adListener != null) {
                                    // Remaining countdown in milliseconds, passed through
                                    // unchanged.
                                    adListener.onAdTick(millisUntilFinished);
                                }
                            }

                            @Override
                            public void onAdClick(@NonNull ISplashAd iSplashAd) {
                                if (adListener != null) {
                                    adListener.onAdClicked((AmberSplashAd) iSplashAd);
                                }
                            }

                            @Override
                            public void onAdClosed(@NonNull ISplashAd splashAd) {
                                if (adListener != null) {
                                    adListener.onSplashDismiss((AmberSplashAd) splashAd);
                                }
                                // The ad is destroyed after the listener hears of the dismissal,
                                // so the listener must not use it after onSplashDismiss returns.
                                splashAd.destroy();
                            }

                            @Override
                            public void onAdLoadSuccess(@NonNull ISplashAd splashAd) {
                                if (adListener != null) {
                                    adListener.onSuccess((AmberSplashAd) splashAd);
                                }
                            }

                            @Override
                            public void onAdRequest(@NonNull ISplashAd iSplashAd) {
                                if (adListener != null) {
                                    adListener.onAdRequest((AmberSplashAd) iSplashAd);
                                }
                            }

                            @Override
                            public void onAdShow(@NonNull ISplashAd iSplashAd) {
                                if (adListener != null) {
                                    adListener.onAdExposure((AmberSplashAd) iSplashAd);
                                }
                            }
                        });
    }

    /**
     * attempting to get an splash ad
     */
    public void requestAd() {
        splashManager.requestAd();
    }

    /**
     * set the platform to blocked
     */
    public void setDisablePlatform(@NonNull int[] platform) {
        splashManager.setDisablePlatforms(platform);
    }

    /**
     * set to use the cache or not
     */
    public void setUseCache(boolean useCache) {
        splashManager.setUseCache(useCache);
    }
}
