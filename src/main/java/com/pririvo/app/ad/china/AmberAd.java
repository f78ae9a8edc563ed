/*
 * Static helpers that build ad SDK manager objects for banner, feed, interstitial, native and
 * splash placements and start their requests. Most loaders take the SDK app id from the ads_appid
 * string resource and turn a platform-id argument into the manager's disabled-platform list.
 * loadOpenAd requests an interstitial and a splash ad at the same time and stores the results in
 * two shared static maps under one key. shouldShowOpenAd later reads those maps with the same key
 * rule and shows the interstitial first. loadFinishAd and canShowFinishAd share a single cached
 * interstitial through the CacheInterstitialAd singleton.
 */
package com.pririvo.app.ad.china;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberBannerManager;
import com.dorroto.sdk.amberadsdk.manager.AmberFeedManager;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.dorroto.sdk.amberadsdk.manager.AmberNativeManager;
import com.dorroto.sdk.amberadsdk.manager.AmberSplashManager;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAd;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.china.cache.CacheInterstitialAd;
import com.pririvo.app.ad.china.listener.OpenAdListener;
import com.pririvo.app.ad.china.listener.SimpleAmberInterstitialAdListener;
import com.pririvo.app.ad.china.listener.SimpleAmberSplashAdListener;
import com.pririvo.app.event.FinishAdCloseEvent;
import com.pririvo.constant.TrackEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AmberAd {

    public static final String TAG = "ChinaAmberAd";

    public static final String AD_TYPE_BANNER = "Banner";
    public static final String AD_TYPE_INTERSTITIAL = "Interstitial";
    public static final String AD_TYPE_NATIVE = "Native";
    public static final String AD_TYPE_SPLASH = "Splash";
    public static final String AD_TYPE_FEED = "Feed";

    public static String chuanshanjiaAppId = "";
    public static String youlianghuiAppId = "";

    /**
     * Both maps use the key chosen by loadOpenAd: the interstitial unit id when it is non-empty,
     * otherwise the splash unit id. Entries are added when an ad loads and removed when it closes
     * or is dismissed, and shouldShowOpenAd only reads them.
     */
    public static Map<String, AmberInterstitialAd> interstitialAds = new HashMap<>(); // 全屏广告
    public static Map<String, AmberSplashAd> splashAds = new HashMap<>(); // 开屏广告


    /**
     * Returns true only after it has actually shown the cached finish interstitial, so a false
     * result means the caller must continue without an ad.
     */
    public static boolean canShowFinishAd(final Activity activity) {

        if (activity == null) return false;

        // A finishing or destroyed activity cannot host the ad, so these cases return false before
        // the cache is checked.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        // The cached ad is not cleared here. It is cleared only by the close callback set up in
        // loadFinishAd, so a second call made before that close would show the same ad again.
        CacheInterstitialAd instance = CacheInterstitialAd.getInstance();
        // 展示返回插屏广告
        if (instance.getAmberInterstitialAd() != null
                && CleanApplication.getInstance().getActivityCount() != 0) {
            instance.getAmberInterstitialAd().showAd();
            return true;
        }

        return false;
    }

    /**
     * Overwrites both static ids as given, including null or empty values.
     */
    public static void init(String csAppId, String ylAppId) {
        AmberAd.chuanshanjiaAppId = csAppId;
        AmberAd.youlianghuiAppId = ylAppId;

    }

    /**
     * 加载横幅广告
     * @param context
     * @param posID
     * @param width
     * @param disablePlatformId
     * @param listener
     */
    public static void loadBannerAd(Context context, String posID, int width, int disablePlatformId, AmberBannerAdListener listener) {

        AmberBannerManager bannerManager = new AmberBannerManager(context
                , context.getString(R.string.ads_appid)
                , posID
                , listener
                , width);
        // Zero means no exclusion; any other value becomes a one-element disabled-platform array,
        // for example 7 becomes {7}.
        if (disablePlatformId != 0) {
            bannerManager.setDisablePlatform(new int[]{disablePlatformId});
        }

        bannerManager.requestAd();

    }

    /**
     * 加载信息流广告
     * @param context
     * @param unitId
     * @param disablePlatformId
     * @param adListener
     */
    public static void loadExpressAd(Context context, String unitId, int disablePlatformId, AmberFeedAdListener adListener) {
        // The feed layout is fixed to the T_TEXT_B_IMAGE template, and callers cannot change it.
        AmberFeedManager amberFeedManager = new AmberFeedManager(context
                , context.getString(R.string.ads_appid)
                , unitId
                , FeedMediaTemplate.T_TEXT_B_IMAGE
                , adListener);

        if (disablePlatformId != 0) {
            amberFeedManager.setDisablePlatform(new int[]{disablePlatformId});
        }

        amberFeedManager.requestAd();
    }

    /**
     * 完成页全屏广告
     */
    public static void loadFinishAd(final Activity activity) {
        // The unit id comes from the ads_finish_interstitial_unit_id resource. No platforms are
        // disabled, because null is passed for the exclusion list.
        String adUnitId = activity.getString(R.string.ads_finish_interstitial_unit_id);

        loadInterstitialAd(activity, adUnitId, null, new SimpleAmberInterstitialAdListener() {
            @Override
            public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                super.onAdLoaded(amberInterstitialAd);

                // Replaces any ad that was cached before, so only the most recently loaded finish
                // interstitial can be shown by canShowFinishAd.
                CacheInterstitialAd.getInstance().setAmberInterstitialAd(amberInterstitialAd);
                TrackEvent.sendEvent(activity, "complete_insert_ad_rereq", "return", "match");
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                super.onLoggingImpression(amberInterstitialAd);

                TrackEvent.sendEvent(activity, "complete_insert_ad_imp");
            }

            @Override
            public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                super.onAdClicked(amberInterstitialAd);

                TrackEvent.sendEvent(activity, "complete_ad_click");
            }

            @Override
            public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {
                super.onAdRequest(amberInterstitialAd);

                TrackEvent.sendEvent(activity, "complete_insert_insert_ad_req");
            }

            @Override
            public void onAdClose(AmberInterstitialAd amberInterstitialAd) {
                super.onAdClose(amberInterstitialAd);

                // resetCacheAd empties all four cache slots, not just this one. The event is
                // posted afterwards so subscribers see the cache already empty.
                CacheInterstitialAd.getInstance().resetCacheAd();
                EventBus.getDefault().post(new FinishAdCloseEvent());
            }

            @Override
            public void onError(String error) {
                super.onError(error);

                // Failure reports the same event name as a successful load, with "-1" in place of
                // "match" as the value.
                TrackEvent.sendEvent(activity
                        , "complete_insert_ad_rereq"
                        , "return"
                        , String.valueOf(-1)
                );
            }

        });
    }


    /**
     * 加载全屏广告
     * @param context
     * @param posID
     * @param listener
     */
    public static void loadFullScreenAd(Context context, String posID, AmberInterstitialAdListener listener) {
        AmberInterstitialManager interstitialManager = new AmberInterstitialManager(context
                , context.getString(R.string.ads_appid)
                , posID
                , listener);
        // Platform 50020 is always excluded here, while loadInterstitialAd leaves the exclusion
        // list to its caller.
        interstitialManager.setDisablePlatform(new int[]{50020});
        interstitialManager.requestAd();
    }

    /**
     * @param context
     * @param posID
     * @param disablePlatformIds
     * @param listener
     */
    public static void loadInterstitialAd(Context context, String posID, int[] disablePlatformIds, AmberInterstitialAdListener listener) {

        AmberInterstitialManager interstitialManager = new AmberInterstitialManager(context
                , context.getString(R.string.ads_appid)
                , posID
                , listener);

        // A null array means no exclusion; any other array is passed to the manager as given.
        if (disablePlatformIds != null) {
            interstitialManager.setDisablePlatform(disablePlatformIds);
        }

        interstitialManager.requestAd();

    }

    /**
     * 加载原生广告
     * @param activity
     * @param posID
     * @param nativeViewBinder
     * @param listener
     */
    public static void loadNativeAd(Context activity, String posID
            , AmberViewBinder nativeViewBinder, AmberNativeEventListener listener) {
        AmberNativeManager nativeManager = new AmberNativeManager(activity
                , activity.getString(R.string.ads_appid)
                , posID
                , nativeViewBinder
                , listener);
        // Platform 50008 is always excluded for native ads.
        nativeManager.setDisablePlatform(new int[]{50008});
        nativeManager.requestAd();
    }


    /**
     * The interstitial request is skipped when interstitialUnitId is empty, but the splash request
     * always runs. The two callbacks can arrive in either order, so each onAdLoaded passes the
     * counterpart that happens to be in the other map at that moment, which may be null.
     */
    public static void loadOpenAd(Activity activity, String interstitialUnitId, String splashUnitId, int nativeExpressContainerId, int splashSkipContainerId, OpenAdListener openAdListener) {

        if (!TextUtils.isEmpty(interstitialUnitId)) {
            loadFullScreenAd(activity, interstitialUnitId, new SimpleAmberInterstitialAdListener() {
                @Override
                public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                    super.onAdLoaded(amberInterstitialAd);
                    // Stored under interstitialUnitId, which is also the splash key whenever this
                    // branch runs, so both ads of one open-ad pair share a key.
                    interstitialAds.put(interstitialUnitId, amberInterstitialAd);

                    if (openAdListener != null) {
                        openAdListener.onAdLoaded(AD_TYPE_INTERSTITIAL, amberInterstitialAd, splashAds.get(interstitialUnitId));
                    }
                }

                @Override
                public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                    super.onLoggingImpression(amberInterstitialAd);

                    if (openAdListener != null) {
                        openAdListener.onLoggingImpression(AD_TYPE_INTERSTITIAL);
                    }
                }

                @Override
                public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                    super.onAdClicked(amberInterstitialAd);
                    if (openAdListener != null) {
                        openAdListener.onAdClicked(AD_TYPE_INTERSTITIAL);
                    }

                }

                @Override
                public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {
                    super.onAdRequest(amberInterstitialAd);
                    if (openAdListener != null) {
                        openAdListener.onAdRequest(AD_TYPE_INTERSTITIAL);
                    }
                }

                @Override
                public void onAdClose(AmberInterstitialAd amberInterstitialAd) {
                    super.onAdClose(amberInterstitialAd);

                    // Closing the interstitial removes both entries for the key, so the splash ad
                    // of the same pair is dropped as well.
                    interstitialAds.remove(interstitialUnitId);
                    splashAds.remove(interstitialUnitId);

                    if (openAdListener != null) {
                        openAdListener.onAdClose(AD_TYPE_INTERSTITIAL);
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);

                    if (openAdListener != null) {
                        openAdListener.onError(AD_TYPE_INTERSTITIAL, error);
                    }
                }
            });
        }

        // nativeExpressContainerId becomes the splash ad container and splashSkipContainerId the
        // skip view. Passing 0 as the disabled platform means none is excluded.
        loadSplashAd(activity, splashUnitId, nativeExpressContainerId, splashSkipContainerId, 0, new SimpleAmberSplashAdListener() {
            @Override
            public void onSuccess(AmberSplashAd amberSplashAd) {
                super.onSuccess(amberSplashAd);

                // Example: with ids "I1" and "S1" the key is "I1"; with an empty interstitial id
                // and "S1" the key is "S1". shouldShowOpenAd applies the same rule.
                String mapKey = TextUtils.isEmpty(interstitialUnitId) ? splashUnitId : interstitialUnitId;
                splashAds.put(mapKey, amberSplashAd);

                if (openAdListener != null) {
                    openAdListener.onAdLoaded(AD_TYPE_SPLASH, interstitialAds.get(interstitialUnitId), amberSplashAd);
                }
            }


            @Override
            public void onAdTick(long l) {
                super.onAdTick(l);

                if (openAdListener != null) {
                    openAdListener.onTimeTick(l);
                }
            }

            @Override
            public void onAdExposure(AmberSplashAd amberSplashAd) {
                super.onAdExposure(amberSplashAd);

                if (openAdListener != null) {
                    openAdListener.onLoggingImpression(AD_TYPE_SPLASH);
                }
            }

            @Override
            public void onAdClicked(AmberSplashAd amberSplashAd) {
                super.onAdClicked(amberSplashAd);

                if (openAdListener != null) {
                    openAdListener.onAdClicked(AD_TYPE_SPLASH);
                }
            }

            @Override
            public void onAdRequest(AmberSplashAd amberSplashAd) {
                super.onAdRequest(amberSplashAd);

                if (openAdListener != null) {
                    openAdListener.onAdRequest(AD_TYPE_SPLASH);
                }
            }

            @Override
            public void onSplashDismiss(AmberSplashAd amberSplashAd) {
                super.onSplashDismiss(amberSplashAd);

                // 把已经展示的广告移除
                String mapKey = TextUtils.isEmpty(interstitialUnitId) ? splashUnitId : interstitialUnitId;
                AmberSplashAd cacheAd = splashAds.get(mapKey);
                // A later loadOpenAd with the same key may have replaced the entry. If so, leave
                // the newer ad in place and skip removing map entries.
                if (cacheAd == null || cacheAd == amberSplashAd) {
                    splashAds.remove(mapKey);
                    interstitialAds.remove(interstitialUnitId);
                }

                // The container is emptied and hidden after dismissal, and shouldShowOpenAd sets
                // it VISIBLE again before the next splash is shown.
                ViewGroup adRoot = activity.findViewById(nativeExpressContainerId);
                adRoot.removeAllViews();
                adRoot.setVisibility(View.INVISIBLE);
                if (openAdListener != null) {
                    openAdListener.onAdClose(AD_TYPE_SPLASH);
                }

            }

            @Override
            public void onError(String error) {
                super.onError(error);

                if (openAdListener != null) {
                    openAdListener.onError(AD_TYPE_SPLASH, error);
                }
            }
        });
    }

    /**
     * Builds fixed splash parameters around the given container and skip view ids, applies one
     * optional disabled platform (0 for none), then starts the request.
     */
    public static void loadSplashAd(Activity activity
            , String posID, int adContainerId, int skipViewId,
                                     int disablePlatformId, AmberSplashAdListener listener) {


        // Passes a fetch delay of 5000 and a 1080×1920 pixel image size, which the builder method
        // name ties to non-express splash ads.
        SplashParams splashParams = SplashParams.newBuilder()
                .adContainerId(adContainerId)
                .fetchDelay(5000)
                .skipViewId(skipViewId)
                .setImageSizeWhenUnExpressInPx(1080, 1920)
                .build();
        AmberSplashManager splashManager = new AmberSplashManager(activity
                , activity.getString(R.string.ads_appid)
                , posID
                , splashParams
                , listener);

        if (disablePlatformId != 0) {
            splashManager.setDisablePlatform(new int[]{disablePlatformId});
        }

        splashManager.requestAd();
    }

    /**
     * 开屏、插屏广告都存储在广告池中
     * 优先展示插屏广告，其次展示开屏广告
     */
    public static boolean shouldShowOpenAd(String interstitialUnitId, String splashUnitId,
                                           View nativeExpressContainer, View splashSkipContainer) {
        // Callers must pass the same id pair they gave loadOpenAd, or the key will not match. If
        // both maps hold an ad, the interstitial wins and the splash stays cached. Entries are not
        // removed here; the close and dismiss callbacks in loadOpenAd remove them.
        String chinaId = TextUtils.isEmpty(interstitialUnitId) ? splashUnitId : interstitialUnitId;
        AmberInterstitialAd interstitialAd = interstitialAds.get(chinaId);
        AmberSplashAd splashAd = splashAds.get(chinaId);

        if (interstitialAd != null) {
            interstitialAd.showAd();
            return true;
        }
        if (splashAd != null) {
            // Both views are made visible first, because an earlier splash dismissal may have left
            // the ad container INVISIBLE.
            nativeExpressContainer.setVisibility(View.VISIBLE);
            splashSkipContainer.setVisibility(View.VISIBLE);
            splashAd.showAd();
            return true;
        }

        return false;
    }
}
