/*
 * Base for one loaded feed ad whose platform data has type AdBean. A platform subclass reports its
 * results through the perform*Callback methods, which turn them into IFeedAdListener calls and
 * analytics errors. Load results and render results are each delivered at most once, guarded by
 * hasCallback and renderCallback. mayGetViewBeforeRender decides whether onAdLoadSuccess fires
 * when loading completes or only when rendering succeeds. Storing a view through setAdView starts
 * impression tracking, which reports onAdShow to the listener.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;

import java.lang.ref.WeakReference;

public abstract class AmberFeedAdImpl<AdBean> extends AmberFeedAd implements IAdAnalytics
{
    public final IFeedAdListener mAdListener;
    @NonNull
    public final AdEventAnalyticsAdapter mAnalyticsAdapter;
    // ad bean
    public AdBean mAdBean;
    // whether the impression has been recorded
    public boolean mImpressionRecorded = false;
    // the ad template
    public final FeedMediaTemplate template;
    // the ad view
    public View adView;

    /**
     * Set by the first load result, whether success or failure, so later load results are dropped;
     * volatile makes the flag visible across the threads that report results.
     */
    public volatile boolean hasCallback;
    /**
     * The same guard for render results, kept apart from hasCallback so a render result is still
     * delivered after a load result has been.
     */
    public volatile boolean renderCallback;


    public AmberFeedAdImpl(@NonNull Context context,
                              int adType, int adIndex, final int adPlatform,
                              @NonNull String adPlatformId,
                              @NonNull String amberAppId,
                              @NonNull String amberPlacementId,
                              @NonNull String sdkPlacementId,
                              FeedMediaTemplate template,
                              WeakReference<Context> contextRef,
                              @NonNull IFeedAdListener adListener)
    {
        super(context, adType, adIndex, adPlatform, adPlatformId, amberAppId, amberPlacementId, sdkPlacementId);
        this.template = template;
        this.mAdListener = adListener;
        // The analytics adapter is built once from the same identifiers, and both error callbacks
        // below report through it.
        this.mAnalyticsAdapter = new AdEventAnalyticsAdapter(adType, mContext,
                mAdPlatformId, mAmberAppId, mAmberPlacementId, mSdkPlacementId,
                3, adIndex, contextRef);
    }

    /**
     * Record ad impression.
     * The impression callback is triggered once at least half of the ad view
     * has been visible for 1000 ms.
     */
    private void setRecordImpression(@NonNull View view)
    {
        // Once an impression is recorded, later setAdView calls skip tracking entirely.
        if (mImpressionRecorded)
        {
            return;
        }

        // create ad impression tracker
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        // set up ad impression records
        AmberImpressionInterface amberImpressionInterface = new AmberImpressionInterface()
        {
            @Override
            public boolean isImpressionRecorded()
            {
                return mImpressionRecorded;
            }

            @Override
            public void recordImpression(View adView)
            {
                // Reports the impression to the listener, then removes the view from this tracker.
                if (mAdListener != null)
                {
                    mAdListener.onAdShow(AmberFeedAdImpl.this);
                }
                impressionTracker.removeView(adView);
            }

            @Override
            public void setImpressionRecorded()
            {
                // This flag is the one checked by the early return above and by
                // isImpressionRecorded.
                mImpressionRecorded = true;
            }

            @Override
            public int getImpressionMinPercentageViewed()
            {
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed()
            {
                return 1000;
            }
        };

        // add ad view to impression tracker
        impressionTracker.addView(view, amberImpressionInterface);
    }

    @Nullable
    @Override
    public View getAdView(@Nullable ViewGroup viewGroup) {
        // The container argument is ignored; the result is whatever view setAdView stored, or null
        // before that.
        return getAdView();
    }

    @NonNull
    @Override
    public AdEventAnalyticsAdapter getAnalyticsAdapter() {
        return mAnalyticsAdapter;
    }

    /**
     * call back load fail
     * @see IFeedAdListener#onAdLoadFailure(AdError)
     */
    public final void performLoadFailCallback(int errorCode, String errorMsg) {
        // The message goes to the listener and the numeric code, as text, goes to analytics; for
        // example, code 3 with message "no fill" yields AdError "no fill" and analytics error "3".
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(errorMsg));
            mAnalyticsAdapter.sendAdError(String.valueOf(errorCode));
        }
    }

    /**
     * call back load success
     * @see IFeedAdListener#onAdLoadSuccess(IFeedAd)
     */
    public final void performLoadSuccessCallback(AdBean adDataObject) {
        if (!hasCallback) {
            hasCallback = true;
            // The bean is stored before onLoadSuccess runs, so hooks and later calls can read
            // mAdBean. onLoadSuccess runs before the listener hears of success, and
            // afterLoadSuccess runs after it.
            mAdBean = adDataObject;
            onLoadSuccess(adDataObject);
            // When the view is available without rendering, success is reported now; otherwise the
            // report waits for performRenderSuccessCallback.
            if (mayGetViewBeforeRender()) {
                mAdListener.onAdLoadSuccess(this);
            }
            afterLoadSuccess(adDataObject);
        }
    }

    /**
     * render feed ad failure callback
     */
    public final void performRenderFailedCallback(int errorCode, String errorMsg) {
        if (!renderCallback) {
            renderCallback = true;
            // A render failure is reported through the same onAdLoadFailure call as a load
            // failure, told apart only by the "render failed:" prefix in the message.
            mAdListener.onAdLoadFailure(AdError.create("render failed:" + errorMsg));
            mAnalyticsAdapter.sendAdError(String.valueOf(errorCode));
        }
    }

    /**
     * render feed ad success callback
     */
    public final void performRenderSuccessCallback(View adView) {
        if (!renderCallback) {
            renderCallback = true;
            // Only the render path stores the view and reports success here. When
            // mayGetViewBeforeRender is true, success was already reported at load, so this call
            // just sets the flag and does not store the passed view.
            if (!mayGetViewBeforeRender()) {
                setAdView(adView);
                mAdListener.onAdLoadSuccess(this);
            }
        }
    }

    /**
     * Besides storing the view, this starts impression tracking on it unless an impression was
     * already recorded.
     */
    public void setAdView(View view) {
        this.adView = view;
        setRecordImpression(view);
    }

    public View getAdView() {
        return adView;
    }

    /**
     * If true, onAdLoadSuccess fires from performLoadSuccessCallback. If false, it fires from
     * performRenderSuccessCallback, which also stores the rendered view.
     */
    public abstract boolean mayGetViewBeforeRender();

    /**
     * Callback on ad loaded
     * @param data data returned by ad platform
     */
    public void onLoadSuccess(AdBean data) {
    }

    /**
     * Hook that runs after the listener has received onAdLoadSuccess, if it received it; empty by
     * default.
     */
    public void afterLoadSuccess(AdBean data) {
    }
}
