/*
 * Loads interstitial and full-screen video ads from two ad SDKs and routes all their callbacks
 * into one InterstitialAdListener. Each loader builds a request, starts it, and then calls
 * onAdRequest right away, so that call marks the start of the request and not its result. The SDK
 * callbacks later report failure, load, show, click and close. A successful load stores the ad in
 * the CacheInterstitialAd singleton, and a close resets that cache. Clicks on the two interstitial
 * kinds, and closes of all three kinds, also post a FinishAdCloseEvent on the default EventBus.
 * Every listener call is null-checked, so a null listener is allowed.
 */
package com.pririvo.app.ad.china.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.cache.CacheInterstitialAd;
import com.pririvo.app.event.FinishAdCloseEvent;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class InterstitialAd {
    /**
     * Holds the latest YLH interstitial. Each call to loadYLHInterstitialAd replaces it, and the
     * callbacks below read the ad of their own call rather than this field.
     */
    public static UnifiedInterstitialAD iad;

    public static void loadYLHInterstitialAd(Activity context, String unitId, InterstitialAdListener listener) {
        // The one-element array lets the anonymous listener refer to the ad that is still being
        // built: a local variable cannot be read inside its own initializer.
        final UnifiedInterstitialAD[] loadingAd = new UnifiedInterstitialAD[1];
        // Both references point to the same ad. If a second call replaces iad before the first
        // call's ad arrives, the first call's callbacks still cache and report their own ad rather
        // than the newer one.
        iad = loadingAd[0] = new UnifiedInterstitialAD(context, AmberAd.youlianghuiAppId, unitId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The ad is cached before the listener is told, so a listener that reads the cache
                // inside onAdLoaded finds this ad there.
                CacheInterstitialAd.getInstance().setYLHCacheAd(loadingAd[0]);
                if (listener != null) {
                    // Only the second of the three slots is filled for this SDK; the express and
                    // video slots are null.
                    listener.onAdLoaded(null, loadingAd[0], null);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    // adError is dereferenced without a check, so the SDK must pass a non-null
                    // error.
                    listener.onAdFailed(adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADOpened() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onAdClick();
                }

                // The event is posted even when listener is null, so EventBus subscribers hear of
                // the click either way.
                FinishAdCloseEvent event = new FinishAdCloseEvent();
                EventBus.getDefault().post(event);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onAdClose();
                }

                // The cache is reset only after the listener has handled the close, and before
                // subscribers get the close event.
                CacheInterstitialAd.getInstance().resetCacheAd();
                FinishAdCloseEvent event = new FinishAdCloseEvent();
                EventBus.getDefault().post(event);
            }
        });
        // iad was assigned just above, so this starts the load of this call's ad.
        iad.loadAD();
        if (listener != null) {
            listener.onAdRequest();
        }
    }

    public static void loadCSJInterstitialAd(Activity context, String unitId, InterstitialAdListener listener) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // Asks for one ad with an accepted width of 300; only the first ad of the returned list is
        // used anyway.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 0)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onAdFailed(s, i);
                }
                Log.d("ChinaAmberAd", "Interaction onError:" + s + "code:" + i);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported to the listener as a failure.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onAdFailed("Interaction ad list is empty", -1);
                    }
                    return;
                }
                // Any ads after the first are ignored. The load only counts as successful once
                // render succeeds, which bindAdListener reports.
                TTNativeExpressAd ad = ads.get(0);
                // 绑定广告交互回调
                bindAdListener(context, ad, listener);
                // 开始渲染模板广告
                ad.render();
            }
        });
        if (listener != null) {
            listener.onAdRequest();
        }
    }

    /**
     * A load result is reported from the render callbacks rather than from the load itself.
     * onRenderSuccess caches the ad and calls onAdLoaded, and onRenderFail calls onAdFailed. A
     * single CSJ request can therefore fail through either onError or onRenderFail.
     */
    public static void bindAdListener(Context mContext, TTNativeExpressAd ad, InterstitialAdListener listener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (listener != null) {
                    listener.onAdClick();
                }
                FinishAdCloseEvent event = new FinishAdCloseEvent();
                EventBus.getDefault().post(event);
            }

            @Override
            public void onAdShow(View view, int type) {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (listener != null) {
                    listener.onAdFailed(msg, code);
                }
                Log.e("ChinaAmberAd", "Interaction onRenderFail:" + msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ChinaAmberAd", "Interaction onRenderSuccess:");

                // Caching happens only after rendering succeeds, so the cache never holds an
                // unrendered express ad from this path.
                CacheInterstitialAd.getInstance().setCSJCacheAd(ad);
                if (listener != null) {
                    // The express ad goes in the first slot; the other two are null.
                    listener.onAdLoaded(ad, null, null);
                }
            }

            @Override
            public void onAdDismiss() {
                if (listener != null) {
                    listener.onAdClose();
                }
                // Same order as the other close paths: listener first, then cache reset, then the
                // EventBus event.
                CacheInterstitialAd.getInstance().resetCacheAd();
                FinishAdCloseEvent event = new FinishAdCloseEvent();
                EventBus.getDefault().post(event);
            }

        });
    }

    /**
     * Unlike the other loaders, this one accepts any Context. The loaded video ad is reported
     * without a render step.
     */
    public static void loadFullScreenVideoAd(Context context, String unitId, InterstitialAdListener listener) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
         AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId)
                 .setSupportDeepLink(true)
                 .setOrientation(1)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("ChinaAmberAd", "onError: " + code + "\nmessage:" + message);
                if (listener != null) {
                    listener.onAdFailed(message, code);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e("ChinaAmberAd", "onFullScreenVideoAdLoad");
                // Interaction callbacks are attached before the ad is cached or handed to the
                // listener, so they are in place whenever the ad is shown.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    // Video bar clicks reach neither onAdClick nor the EventBus.
                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onAdClose();
                        }
                        CacheInterstitialAd.getInstance().resetCacheAd();
                        FinishAdCloseEvent event = new FinishAdCloseEvent();
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // Cached before onAdLoaded, as in the other loaders. The video ad takes the third
                // slot.
                CacheInterstitialAd.getInstance().setFullScreenVideoAd(ad);
                if (listener != null) {
                    listener.onAdLoaded(null, null, ad);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
        if (listener != null) {
            listener.onAdRequest();
        }
    }
}
