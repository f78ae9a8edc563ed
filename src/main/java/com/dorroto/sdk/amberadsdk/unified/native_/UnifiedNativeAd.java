/*
 * Wraps the ad SDK's NativeUnifiedAD to load one native ad, report the first load outcome to the
 * INativeAdListener, and optionally reload on a timer to refresh a view already on screen. loadAd
 * asks for one item, and the SDK answers through onADLoaded or onNoAD. handleAdData keeps the
 * first item and reports success; during a refresh it swaps in the new item and re-renders into
 * the remembered adView instead. UnifiedAdvancedRender builds, fills and binds the views, and
 * prepare schedules the next reload through startRefresh, which posts mRefreshRunnable on the
 * shared TimeTickerManager handler until destroy removes it. mLoadingAd blocks overlapping
 * requests, and the inherited hasCallback flag lets only the first load result reach the listener.
 */
package com.dorroto.sdk.amberadsdk.unified.native_;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TimeTickerManager;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 腾讯 {@link INativeAd} 实现类
 *
 * @see NativeUnifiedAD
 * @see NativeUnifiedADData
 */
public class UnifiedNativeAd extends AmberNativeAdImpl
        implements NativeADUnifiedListener, IResourceReference {
    public static final String TAG = "UnifiedNativeAd";

    public UnifiedAdvancedRender unifiedAdvancedRender;

    public NativeUnifiedAD mAdManager;
    public NativeUnifiedADData mAdData;
    /**
     * True from loadData until the SDK answers; onADLoaded and onNoAD both clear it, and loadAd
     * returns early while it is set.
     */
    public boolean mLoadingAd = false;

    //此变量是为了解决腾讯在刷新开始时返回广告的时候复用上一次创建的adView
    public View adView = null;

    /**
     * Re-enters loadAd, so a timed refresh goes through the same load path and the same mLoadingAd
     * guard as a first load.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };


    public UnifiedNativeAd(Context context,
                           int adStep, int adSeq, String amberAppId, String amberPlacementId,
                           String sdkAppId, String sdkPlacementId,
                           AmberViewBinder viewBinder, INativeAdListener adListener,
                           WeakReference<Context> weakReference) {
        super(context, adStep, adSeq, 50020, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId,
                viewBinder, adListener, weakReference);

        // Created before initAd, so createAdView, renderAdView and prepare have a renderer from
        // construction on.
        unifiedAdvancedRender = new UnifiedAdvancedRender(viewBinder, adListener);
        initAd();
    }

    @Override
    public void initAd() {
        // Passing this as the listener routes the SDK's results to onADLoaded and onNoAD.
        mAdManager = new NativeUnifiedAD(mContext, mSdkAppId, mSdkPlacementId, this);
        // These video limits and play and render modes apply to every load made through this
        // manager.
        mAdManager.setMinVideoDuration(0);
        mAdManager.setMaxVideoDuration(60);
        mAdManager.setVideoPlayPolicy(1);
        mAdManager.setVideoADContainerRender(1);
    }

    @Override
    public void loadAd() {
        if (mAdManager != null) {
            if (mLoadingAd) {
                // ad is loading, wait until callback
                return;
            }
            // mark as loading
            mLoadingAd = true;

            // The data on screen stays until a refresh replaces it in handleAdData.
            // fetch new ad
            mAdManager.loadData(1);
        } else {
            // With no manager the load fails at once, but the failure is reported only if no
            // earlier result went out.
            if (!hasCallback) {
                hasCallback = true;
                mAdListener.onAdLoadFailure(AdError.create(mAdStep, mAdTypeId, mAdPlatformId
                        , "Failed to build AdManager."));
            }
        }
    }

    /**
     * Ad data loading is limited to the first piece of data, count = 1
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Cleared before the list is checked, so a later loadAd can run even after an empty
        // answer.
        mLoadingAd = false;
        if (list != null && list.size() > 0) {
            // Only the first item is used; with three items, the second and third are ignored.
            handleAdData(list.get(0));
        } else {
            // An empty or null answer ends any refresh in progress and leaves the shown ad
            // untouched.
            onRefresh = false;
            if (!hasCallback) {
                hasCallback = true;
                mAdListener.onAdLoadFailure(AdError.create(mAdStep, mAdTypeId, mAdPlatformId
                        , "No ad data."));
            }
        }
    }

    /**
     * Handle AD data: keep it on the first load, re-render the ad view on refresh
     *
     * @param adData ignored when null
     */
    private void handleAdData(NativeUnifiedADData adData) {
        //是否执行onRefresh 都把onRefresh 关闭
        onRefresh = false;
        if (adData != null) {
            // When an item is already held, the new one is used only while refreshing is enabled;
            // otherwise it is dropped and the old item stays.
            if (mAdData != null) {
                if (startRefresh) {
                    // The old item is destroyed before it is replaced. renderAdView then reuses
                    // adView from the last render, and prepare binds it again and may schedule the
                    // next reload.
                    mAdData.destroy();
                    mAdData = adData;
                    AmberAdLog.i( "UnifiedNativeAdonRefresh");
                    renderAdView(adView);
                    prepare(adView);
                }
            } else {
                //首次加载到这里
                mAdData = adData;
                // First successful load: the item is kept and success is reported once.
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoadSuccess(this);
                }
            }
        }
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        onRefresh = false;
        mLoadingAd = false;
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(mAdStep, mAdTypeId,
                    mAdPlatformId, adError.getErrorMsg()));
            // The SDK error code is sent to analytics only together with the first reported
            // failure.
            mAnalyticsAdapter.sendAdError(String.valueOf("Unified error code" + adError.getErrorCode()));
        }
    }

    @Override
    public View createAdView(ViewGroup parentView) {
        AmberAdLog.v( "UnifiedNativeAdcreateAdView");
        // Returns null when there is no renderer.
        return unifiedAdvancedRender == null ? null : unifiedAdvancedRender.createAdView(mContext, parentView);
    }

    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {
        // A null binder is ignored, so the current binder stays.
        if (unifiedAdvancedRender != null && viewBinder != null) {
            unifiedAdvancedRender.setViewBinder(viewBinder);
        }
    }

    @Override
    public AmberNativeViewHolder renderAdView(View view) {
        AmberAdLog.v( "UnifiedNativeAdrenderAdView");
        /**
         * 记住当前的view, 刷新时复用
         */
        adView = view;
        // Storing the view first lets a later refresh render into the same view.
        return unifiedAdvancedRender == null ? null : unifiedAdvancedRender.renderAdView(view, this);
    }

    @Override
    public void prepare(View view) {
        prepare(view, null);
    }

    @Override
    public void prepare(View view, List<View> clickableChildViews) {
        AmberAdLog.v("UnifiedNativeAdprepare");
        if (unifiedAdvancedRender == null) {
            return;
        }
        unifiedAdvancedRender.prepare(view, clickableChildViews, this);
        // This closes the refresh loop: prepare, then startRefresh, mRefreshRunnable, loadAd,
        // onADLoaded, handleAdData, and prepare again.
        if (startRefresh) {
            //开始刷新
            startRefresh(refreshInterval);
        }
    }


    @Override
    public void destroy() {
        // The pending reload is cancelled before the data is released, so the runnable cannot
        // start a load on a destroyed ad.
        TimeTickerManager.AbsTimeTickerRunnable.mHandler.removeCallbacks(mRefreshRunnable);
        if (mAdData != null) {
            mAdData.destroy();
            mAdData = null;
        }
    }


    /**
     * Null before the first load and after destroy.
     */
    public NativeUnifiedADData getNativeUnifiedADData() {
        return mAdData;
    }


    @Override
    public void startRefresh(long interval) {
        // ignore while refreshing or for intervals below 10 s
        if (onRefresh || interval < 10 * 1000L) {
            return;
        }
        // The guard above skips scheduling while a refresh is in progress. For example, 5000 ms
        // returns without scheduling, while 30000 ms calls super and posts a reload 30 s later.
        super.startRefresh(interval);
        long time = interval;
        TimeTickerManager.AbsTimeTickerRunnable.mHandler.postDelayed(mRefreshRunnable, time);
    }
}
