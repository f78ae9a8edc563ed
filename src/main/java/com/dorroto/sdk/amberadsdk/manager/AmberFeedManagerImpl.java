/*
 * Feed ad manager built on BaseAdManger. It creates a feed controller for each platform entry
 * through AdFactory, all sharing the template chosen at construction, and never uses a cache.
 * Before an ad arrives, addSpaceViewToAdLayout can fill a container with a placeholder sized from
 * the template's ratio and extra height, then resize the container to match it. When the ad chain
 * starts, the outer listener receives this manager if it accepts chain-start events.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.helper.FeedSizeMeasure;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.view.AmberPlaceView;

public class AmberFeedManagerImpl extends BaseAdManger implements IAmberFeedManager {
    public final FeedMediaTemplate feedTemplate;

    public AmberFeedManagerImpl(@NonNull Context context, @NonNull final String amberAppId,
                                @NonNull final String sdkPlacementId,
                                @NonNull FeedMediaTemplate feedMediaTemplate,
                                @NonNull IAdListener adListener) {
        // 7 is the feed ad type
        super(context, 7, amberAppId, sdkPlacementId, adListener);
        this.feedTemplate = feedMediaTemplate;
    }

    /**
     * The placeholder fills the parent's width and wraps its height, using the template's ratio
     * and its extraSize converted to pixels; for example, extraSize 90 at density 2 becomes 180
     * px.
     */
    private View inflateSpaceView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AmberPlaceView view = new AmberPlaceView(mContext);
        view.setRatio(feedTemplate.ratio);
        view.setExtraSize(FeedSizeMeasure.getExtraSize(feedTemplate));
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void addSpaceViewToAdLayout(ViewGroup adContainer) {
        if (null != adContainer) {
            // 设置占位View的大小
            final View spaceView = inflateSpaceView();
            if (spaceView == null) {
                return;
            }
            // Existing children are removed so that the placeholder is the container's only child.
            adContainer.removeAllViews();
            adContainer.addView(spaceView);

            // Posting defers the resize to the UI thread's queue so the placeholder's measured
            // size can be read; the measured values stay zero if no layout pass has run by then.
            spaceView.post(new Runnable() {
                @Override
                public void run() {
                    // 更新ADContainer的大小
                    ViewGroup.LayoutParams lp = adContainer.getLayoutParams();
                    // A container without layout params, for example one not yet added to a
                    // parent, keeps its current size.
                    if(null == lp){
                        return;
                    }

                    // A MATCH_PARENT width is kept. Any other width, and the height in every case,
                    // becomes the placeholder's size plus the container's padding; for example, a
                    // measured height of 300 px with 8 px top and bottom padding gives 316.
                    if(lp.width != ViewGroup.LayoutParams.MATCH_PARENT){
                        lp.width = spaceView.getMeasuredWidth() + adContainer.getPaddingLeft() + adContainer.getPaddingRight();
                    }
                    lp.height = spaceView.getMeasuredHeight() + adContainer.getPaddingTop() + adContainer.getPaddingBottom();
                    adContainer.setLayoutParams(lp);
                }
            });
        }
    }

    @Override
    public IAdController createAdController(@NonNull final Context context,
                                            final int adIndex,
                                            final int adPlatform,
                                            @NonNull final String platformId,
                                            @NonNull final AdData adData,
                                            @NonNull final IAdListener adListener) {
        // Every controller gets the same template. The listener is cast to IFeedAdListener, so it
        // must be one.
        return AdFactory.createFeedAdController(context, adIndex, adPlatform, platformId, feedTemplate, adData,
                (IFeedAdListener) adListener);
    }

    @Override
    public final boolean shouldUseCache() {
        // Final, so subclasses cannot turn the cache on for feed ads.
        return false;
    }

    @Override
    public void onAdChainBeginRun() {
        // Listeners that do not implement IOnAdChainBeginRunListener get no chain-start event.
        if (mOuterAdListener instanceof IOnAdChainBeginRunListener) {
            ((IOnAdChainBeginRunListener) mOuterAdListener).onAdChainBeginRun(this);
            AmberAdLog.v("inflateSpaceView 且广告链不为空");
        }
    }
}
