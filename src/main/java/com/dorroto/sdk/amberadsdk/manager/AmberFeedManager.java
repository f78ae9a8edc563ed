/*
 * Public entry point for feed ads. It builds the platform manager through the SDK's factory and
 * translates that manager's IFeedAdListener events into calls on an optional AmberFeedAdListener,
 * casting each ad to AmberFeedAd. Callers pass either one template or several; with several, the
 * one with the highest level is used. requestAd starts loading and setDisablePlatform excludes
 * platforms, and both forward straight to the underlying manager.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.core.IFeedAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;

public class AmberFeedManager {

    public final IAmberFeedManager feedManager;

    public AmberFeedManager(@NonNull Context context, @NonNull String appId, @NonNull String spaceId,
                            AmberFeedAdListener adListener, @NonNull FeedMediaTemplate... feedMediaTemplate) {
        // The varargs form reduces the templates to one before delegating, so an empty list throws
        // before any manager is created.
        this(context, appId, spaceId, getTopLevelTemplate(feedMediaTemplate), adListener);
    }

    /**
     * Get templates with highest level
     */
    public static FeedMediaTemplate getTopLevelTemplate(@NonNull FeedMediaTemplate... feedMediaTemplate) {
        FeedMediaTemplate result = null;
        for (FeedMediaTemplate template : feedMediaTemplate) {
            // The strict comparison keeps the earlier template on a tie; for example, given
            // SINGLE_IMAGE (level 3), HORIZONTAL_VIDEO (5) and T_TEXT_B_IMAGE (5),
            // HORIZONTAL_VIDEO is chosen.
            if (result == null || result.level < template.level) {
                result = template;
            }
        }
        // Result can only be null here when the array had no elements.
        if (result == null) {
            throw new IllegalArgumentException("templates can not be empty");
        }
        return result;
    }

    public AmberFeedManager(@NonNull Context context, @NonNull String appId,
                            @NonNull String spaceId,
                            @NonNull final FeedMediaTemplate feedMediaTemplate,
                            final AmberFeedAdListener adListener) {
        // Every callback checks adListener for null, so a null listener is allowed and its events
        // are dropped, though a closed ad is still destroyed.
        feedManager = AmberAdSdk.getInstance().getAdManagerFactory().createAmberFeedManager(
                context, appId, spaceId, feedMediaTemplate,
                new IFeedAdListener<IFeedAd>() {
                    @Override
                    public void onAdChainBeginRun(@NonNull IAdSpace adSpace) {
                        if (adListener != null) {
                            // The cast assumes the ad space is a feed manager;
                            // AmberFeedManagerImpl passes itself here.
                            adListener.onFeedAdChainBeginRun((IAmberFeedManager) adSpace);
                        }
                    }

                    @Override
                    public void onAdLoadFailure(@NonNull AdError adError) {
                        if (adListener != null) {
                            // Only the message text reaches the outer listener; the AdError object
                            // itself is not passed on.
                            adListener.onError(adError.getErrorMsg());
                        }
                    }

                    @Override
                    public void onAdClick(@NonNull IFeedAd iFeedAd) {
                        if (adListener != null) {
                            adListener.onAdClicked((AmberFeedAd) iFeedAd);
                        }
                    }

                    @Override
                    public void onAdClosed(@NonNull IFeedAd feedAd) {
                        if (adListener != null) {
                            adListener.onADClose((AmberFeedAd) feedAd);
                        }
                        // The ad is destroyed after the listener is told, so the listener sees a
                        // live ad in onADClose but must not keep using it after that call returns.
                        feedAd.destroy();
                    }

                    @Override
                    public void onAdLoadSuccess(@NonNull IFeedAd feedAd) {
                        if (adListener != null) {
                            adListener.onSuccess((AmberFeedAd) feedAd);
                        }
                    }

                    @Override
                    public void onAdRequest(@NonNull IFeedAd iFeedAd) {
                        if (adListener != null) {
                            adListener.onAdRequest((AmberFeedAd) iFeedAd);
                        }
                    }

                    @Override
                    public void onAdShow(@NonNull IFeedAd iFeedAd) {
                        if (adListener != null) {
                            adListener.onAdShow((AmberFeedAd) iFeedAd);
                        }
                    }
                }
        );
    }

    public void requestAd() {
        feedManager.requestAd();
    }

    /**
     * Set disabled platforms
     *
     * @param platforms disabled platforms
     */
    public void setDisablePlatform(@NonNull int[] platforms) {
        feedManager.setDisablePlatforms(platforms);
    }
}
