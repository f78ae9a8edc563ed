/*
 * Checks the placement id and the activity context, then creates a UnifiedFeed and starts its
 * load. If either check fails, the failure goes to mAdListenerAdapter and the SDK is never called.
 * Each loadAd call builds a fresh UnifiedFeed.
 */
package com.dorroto.sdk.amberadsdk.unified.feed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.AbsFeedController;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class UnifiedFeedController extends AbsFeedController {

    public UnifiedFeedController(@NonNull Context activityContext,
                                 int adStep,
                                 int loadMethod,
                                 @NonNull String amberAppId,
                                 @NonNull String amberPlacementId,
                                 @NonNull String sdkAppId,
                                 @NonNull String sdkPlacementId,
                                 FeedMediaTemplate template,
                                 @NonNull IFeedAdListener adListener) {
        super(activityContext, adStep, loadMethod, 50020, amberAppId, amberPlacementId, sdkAppId,
                sdkPlacementId, template, adListener);
    }

    @Override
    public void loadAd() {
        // A null or empty placement id fails at once: a warning is logged, a load failure is
        // reported, and no ad object is made.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("CN_UNIFIED placementId is null");
            mAdListenerAdapter.onAdLoadFailure(
                    AdError.create(UnifiedFeedController.this, "placementId is null"));
            return;
        }
        // mActivityContext is a weak reference; if its context has been collected, the load fails
        // with an error and no ad is built.
        Context activityContext = mActivityContext.get();
        if (activityContext != null) {
            // The same weak reference is passed on, and mAdListenerAdapter becomes the feed's
            // listener, so the feed's events reach this controller's adapter.
            UnifiedFeed feed = new UnifiedFeed(activityContext, mAdStep, mAdLoadMethod,
                    mAmberAppId, mAmberPlacementId,
                    mSdkAppId, mSdkPlacementId, template, mActivityContext, mAdListenerAdapter);
            feed.loadAd();
            return;
        }
        mAdListenerAdapter.onAdLoadFailure(AdError.create(UnifiedFeedController.this, "Activity context is null"));
    }
}
