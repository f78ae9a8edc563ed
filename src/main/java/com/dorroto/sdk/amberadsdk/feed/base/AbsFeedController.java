/*
 * Base for feed ad controllers. It passes the caller's identifiers and listener up to
 * BaseAdController, adding the fixed feed type code next to the given adType. It also keeps the
 * FeedMediaTemplate chosen for this controller.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;

public abstract class AbsFeedController extends BaseAdController {
    /**
     * Public and final, so it holds the template given at construction for the controller's whole
     * lifetime; the constructor parameter is not marked non-null.
     */
    public final FeedMediaTemplate template;
    public AbsFeedController(@NonNull Context context,
                             final int adType, final int adIndex, final int adPlatform,
                             @NonNull String adPlatformId,
                             @NonNull String amberAppId, @NonNull String amberPlacementId,
                             @NonNull String sdkPlacementId,
                             FeedMediaTemplate feedMediaTemplate,
                             @NonNull IFeedAdListener listener) {
        // 7 is the feed ad type
        super(context, adType, adIndex, 7, adPlatform, adPlatformId, amberAppId, amberPlacementId, sdkPlacementId, listener);
        template = feedMediaTemplate;
    }
}
