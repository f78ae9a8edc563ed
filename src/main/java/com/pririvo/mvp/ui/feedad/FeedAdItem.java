/*
 * Holds one ad slot: its kind, its unit id, a size used only for banners, and the View delivered
 * once loading succeeds. loadAdView stores the caller's listener and starts the SDK load that
 * matches adType. Each loader's callbacks store the returned view, forward success, click or
 * failure to that listener, and send the info_rec_ad_click event on a click. The listener must be
 * supplied through loadAdView, because every callback reads the field and skips the call when it
 * is null. getAdView hands the view out for display, first detaching it from any earlier parent.
 */
package com.pririvo.mvp.ui.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberBannerAdListener;
import com.pririvo.app.ad.china.listener.SimpleAmberFeedAdListener;
import com.pririvo.app.ad.china.listener.SimpleAmberNativeEventListener;
import com.pririvo.constant.TrackEvent;

import java.util.ArrayList;
import java.util.List;

public class FeedAdItem {
    /**
     * The adType values loadAdView dispatches on. Any other value starts no load and never calls
     * the listener.
     */
    public static final int AD_TYPE_FEED = 1001;
    public static final int AD_TYPE_NATIVE = 1002;
    public static final int AD_TYPE_BANNER = 1003;

    public int adType;
    public String unitId;
    /**
     * Null until a success callback sets it, and it can stay null if the SDK returns no view.
     */
    public View adView;
    /**
     * Passed only to the banner loader. The two-argument constructor leaves this default in place.
     */
    public int size = 1001;
    public OnAdViewLoadedListener loadedListener;

    public int getAdType() {
        return adType;
    }

    /**
     * A View can have only one parent, and rows are rebound as they recycle, so the view is
     * removed from its current container before being returned for reuse.
     */
    public View getAdView() {
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }
        return adView;
    }

    public String getUnitId() {
        return unitId;
    }

    public FeedAdItem(int adType, String unitId) {
        this.adType = adType;
        this.unitId = unitId;
    }

    public FeedAdItem(int adType, String unitId, int size) {
        this.adType = adType;
        this.unitId = unitId;
        this.size = size;
    }

    public void loadAdView(Context context, OnAdViewLoadedListener loadedListener) {
        // Stored before dispatch, because the SDK callbacks read this field to report back.
        this.loadedListener = loadedListener;
        switch (adType) {
            case AD_TYPE_FEED: {
                loadFeedAd(context);
                return;
            }
            case AD_TYPE_NATIVE: {
                loadNativeAd(context);
                return;
            }
            case AD_TYPE_BANNER: {
                loadBannerAd(context);
                return;
            }
        }
    }

    private void loadFeedAd(final Context context) {
        // Success, click and failure each reach the listener, so a caller counting completions
        // sees this load end through either adViewLoaded or adViewError.
        AmberAd.loadExpressAd(context, unitId, 0, new SimpleAmberFeedAdListener() {
            @Override
            public void onSuccess(AmberFeedAd ad) {
                super.onSuccess(ad);
                adView = ad.getAdView(null);
                if (loadedListener != null) {
                    loadedListener.adViewLoaded();
                }
            }

            @Override
            public void onAdClicked(AmberFeedAd ad) {
                super.onAdClicked(ad);
                TrackEvent.sendEvent(context, "info_rec_ad_click");
                if (loadedListener != null) {
                    loadedListener.adClick();
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                if (loadedListener != null) {
                    loadedListener.adViewError();
                }
            }
        });
    }

    private void loadNativeAd(final Context context) {
        // The binder maps the feed_native_ad layout's title, text and image ids for the SDK to
        // fill. Only the main image is registered as clickable.
        AmberViewBinder viewBinder = new AmberViewBinder.Builder(R.layout.feed_native_ad)
                .textId(R.id.tv_native_ad_des)
                .titleId(R.id.tv_native_ad_title)
                .mainImageId(R.id.iv_native_image)
                .build();
        List<Integer> clickableViews = new ArrayList<>();
        clickableViews.add(R.id.iv_native_image);
        viewBinder.registerViewForInteraction(clickableViews);

        AmberAd.loadNativeAd(context, unitId, viewBinder, new SimpleAmberNativeEventListener() {
            @Override
            public void onNativeAdLoaded(AmberNativeAd ad) {
                super.onNativeAdLoaded(ad);
                adView = ad.getAdView(null);
                // The listener hears success even when the SDK returns no view, so the caller's
                // count still advances and the item shows as an empty row.
                if (loadedListener != null) {
                    loadedListener.adViewLoaded();
                }
                if (adView == null) return;
                // The close icon only hides the view; the item stays in the caller's list.
                View closeView = adView.findViewById(R.id.iv_ad_close);
                if (closeView != null) {
                    closeView.setOnClickListener(v -> adView.setVisibility(View.GONE));
                }
            }

            @Override
            public void onNativeAdClick(AmberNativeAd ad) {
                super.onNativeAdClick(ad);
                TrackEvent.sendEvent(context, "info_rec_ad_click");
                if (loadedListener != null) {
                    loadedListener.adClick();
                }
            }

            @Override
            public void onNativeAdFailed(String errorMessage) {
                super.onNativeAdFailed(errorMessage);
                if (loadedListener != null) {
                    loadedListener.adViewError();
                }
            }
        });
    }

    private void loadBannerAd(final Context context) {
        // Uses the size given to the three-argument constructor. The loaded view is stored and
        // reported exactly as in the other two loaders.
        AmberAd.loadBannerAd(context, unitId, size, 0, new SimpleAmberBannerAdListener() {
            @Override
            public void onAdLoaded(AmberBannerAd ad) {
                super.onAdLoaded(ad);
                adView = ad.getAdView(null);
                if (loadedListener != null) {
                    loadedListener.adViewLoaded();
                }
            }

            @Override
            public void onAdClicked(AmberBannerAd ad) {
                super.onAdClicked(ad);
                TrackEvent.sendEvent(context, "info_rec_ad_click");
                if (loadedListener != null) {
                    loadedListener.adClick();
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                if (loadedListener != null) {
                    loadedListener.adViewError();
                }
            }
        });
    }

    /**
     * 广告加载完成后的监听接口
     */
    public interface OnAdViewLoadedListener {
        /**
         * 加载成功
         */
        void adViewLoaded();

        /**
         * 加载失败
         */
        void adViewError();

        /**
         * 用户点击了广告
         */
        void adClick();
    }
}
