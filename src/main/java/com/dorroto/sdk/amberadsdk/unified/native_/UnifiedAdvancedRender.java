/*
 * Renders the SDK's unified native ad data into an app layout described by an AmberViewBinder.
 * createAdView inflates the layout and wraps it in a FrameLayout marked with ID_WRAPPING_FRAME.
 * renderAdView moves the inflated view into a NativeAdContainer inside that frame, fills the
 * title, description, icon and call-to-action, and swaps the main image view for a RatioLayout
 * holding a video MediaView or an ImageView. prepare binds the ad data to that container with its
 * clickable views and attaches an impression tracker that reports onAdShow. mContainer and
 * viewHolder carry state between these steps, so renderAdView must run before prepare.
 */
package com.dorroto.sdk.amberadsdk.unified.native_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.natived.base.AmberAdRender;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeRendererHelper;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.natived.helper.ViewHolderHelper;
import com.dorroto.sdk.amberadsdk.unified.R;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.view.RatioLayout;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class UnifiedAdvancedRender implements AmberAdRender<UnifiedNativeAd> {

    public static final String TAG = "UnifiedAdvancedRender:";
    /**
     * Fixed ids that mark the wrapping FrameLayout and the NativeAdContainer inside it;
     * insertUnifiedNativeAdView and removeUnifiedNativeAdView find both views again by these ids.
     */
    @SuppressLint("ResourceType")
    @IdRes
    public static final int ID_WRAPPING_FRAME = 10010;
    public static final int ID_UNIFIED_NATIVE_VIEW = 10020;

    /**
     * When this is null, createAdView and renderAdView both return null and do nothing.
     */
    @Nullable
    public AmberViewBinder mViewBinder;
    /**
     * The instance of NativeAdContainer
     */
    public NativeAdContainer mContainer;
    /**
     * Built from the last fully rendered view and kept across calls so a refresh ad can reuse it;
     * both prepare methods read its call-to-action view, so renderAdView must have set it first.
     */
    public AmberNativeViewHolder viewHolder = null;
    /**
     * The instance of INativeAdListener that is used to notify when ad impression occurs.
     */
    public INativeAdListener mAdListener;

    public UnifiedAdvancedRender(@NonNull final AmberViewBinder aViewBinder, INativeAdListener aListener) {
        mViewBinder = aViewBinder;
        mAdListener = aListener;
    }

    @Override
    public void setViewBinder(AmberViewBinder aViewBinder) {
        mViewBinder = aViewBinder;
    }

    @Override
    @Nullable
    public View createAdView(@NonNull final Context aContext, @Nullable final ViewGroup aParent) {
        if (mViewBinder == null) {
            return null;
        }
        AmberAdLog.v(TAG + "createAdView");

        // The parent's current children are cleared. The inflated view is not attached to the
        // parent, which only supplies layout params for inflation.
        if (aParent != null) {
            aParent.removeAllViews();
        }

        final View adView = LayoutInflater.from(aContext)
                .inflate(mViewBinder.layoutId, aParent, false);
        mViewBinder.updateLayout(adView);

        // renderAdView later recognises this frame by its id and inserts the NativeAdContainer
        // between the frame and the inflated layout.
        final FrameLayout wrapperView = new FrameLayout(aContext);
        wrapperView.setId(ID_WRAPPING_FRAME);

        final ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        // The wrapper copies the inflated view's layout params, so it takes the same space in the
        // parent that the layout would have.
        if (layoutParams != null) {
            wrapperView.setLayoutParams(layoutParams);
        }

        wrapperView.addView(adView);
        return wrapperView;
    }

    @Override
    @Nullable
    public AmberNativeViewHolder renderAdView(
            @Nullable final View aAdView,
            @NonNull final UnifiedNativeAd aAd) {
        if (mViewBinder == null) {
            return null;
        }
        AmberAdLog.v(TAG + "renderAdView");
        /**
         * If adView null, it's no need to render
         * */
        final View adView = aAdView;
        // A null view or missing ad data returns the previous holder unchanged, which is null if
        // nothing has been rendered yet.
        if (adView == null) {
            return viewHolder;
        }

        NativeUnifiedADData adData = aAd.getNativeUnifiedADData();
        if (adData == null) {
            return viewHolder;
        }

        // The container and holder are rebuilt for every ad that is not a refresh, and for a
        // refresh when either is missing. A refresh with both present reuses them and only fills
        // the content again.
        if (!aAd.isRefreshAd() || mContainer == null || viewHolder == null) {
            mContainer = new NativeAdContainer(adView.getContext());
            // Any container from an earlier render is unwrapped first, so the frame never nests
            // two containers and the holder is built from the raw layout.
            removeUnifiedNativeAdView(adView);
            viewHolder = AmberNativeViewHolder.fromViewBinder(adView, mViewBinder);
            /**
             * Add NativeAdContainer to the view hierarchy.
             */
            insertUnifiedNativeAdView(mContainer, adView);
        }

        // Content is filled on every call, refreshes included.
        renderAdView(viewHolder, adData, adView);

        return viewHolder;
    }

    @Override
    public void setRecordImpression(@NonNull View adView, @NonNull final UnifiedNativeAd nativeAd) {
        // A new tracker is made on each call. isImpressionRecorded always returns false,
        // setImpressionRecorded reports onAdShow for this ad, and the tracker is given a minimum
        // of 50 percent viewed and a minimum time of 1000.
        AmberImpressionTracker impressionTracker = new AmberImpressionTracker(adView.getContext());
        impressionTracker.addView(adView, new AmberImpressionInterface() {
            @Override
            public boolean isImpressionRecorded() {
                return false;
            }

            @Override
            public void recordImpression(View view) {
            }

            @Override
            public void setImpressionRecorded() {
                mAdListener.onAdShow(nativeAd);
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }

    @Override
    public void prepare(@Nullable View adView, @NonNull UnifiedNativeAd ad) {
        // Reads viewHolder and mContainer from the last renderAdView call. Only the call-to-action
        // view, when present, is registered as clickable.
        NativeUnifiedADData adData = ad.getNativeUnifiedADData();
        // If adView is null, it's no need to execute bindAdToView method.
        if (adView != null) {
            // the CallToAction view is registered as clickable
            List<View> clickView = new ArrayList<>();

            TextView ctaView = viewHolder.mCallToActionView;
            if (ctaView != null) {
                clickView.add(ctaView);
            }

            // Binding targets mContainer, the NativeAdContainer inserted by renderAdView, rather
            // than adView itself.
            adData.bindAdToView(adView.getContext(), mContainer, null, clickView);

            //set impression listener
            setRecordImpression(adView, ad);
        }
    }

    /**
     * This method handles click events for specific Views that are clickable.
     */
    @Override
    public void prepare(@Nullable View adView, @Nullable List<View> clickableViews, @NonNull final UnifiedNativeAd ad) {
        NativeUnifiedADData adData = ad.getNativeUnifiedADData();
        // With no clickable views the method returns before binding or impression tracking, so
        // nothing is attached.
        if (clickableViews == null || clickableViews.isEmpty()) {
            return;
        }

        // If adView is null, it's no need to execute bindAdToView method.
        if (adView != null) {
            // Missing ad data skips binding, but the impression tracker is still attached below.
            if (adData != null) {
                List<View> clickView = new ArrayList<>();
                TextView ctaView = viewHolder.mCallToActionView;
                if (ctaView != null) {
                    clickView.add(ctaView);
                }

                // The clickable list is the call-to-action view first, then the caller's views; a
                // call-to-action that is also in the caller's list appears twice.
                clickView.addAll(clickableViews);
                adData.bindAdToView(adView.getContext(), mContainer, null, clickView);
            }
            //set impression listener
            setRecordImpression(adView, ad);
        }
    }

    /**
     * Moves the first child of the wrapping frame into the container and adds the container to the
     * frame, giving frame, then container, then layout. Any other view, including one not made by
     * createAdView, is left as it is and a warning is logged.
     */
    private void insertUnifiedNativeAdView(final NativeAdContainer aWrapperView,
                                           final View aContentView) {
        if (aContentView instanceof FrameLayout && aContentView.getId() == ID_WRAPPING_FRAME) {
            aWrapperView.setId(ID_UNIFIED_NATIVE_VIEW);

            final FrameLayout frameLayout = (FrameLayout) aContentView;
            final View nativeAdView = frameLayout.getChildAt(0);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            aWrapperView.setLayoutParams(params);
            // The child is detached from the frame before it is added to the container, since a
            // view can have only one parent.
            frameLayout.removeView(nativeAdView);
            aWrapperView.addView(nativeAdView);

            // Embed the container into the wrapping frame
            frameLayout.addView(aWrapperView);
        } else {
            AmberAdLog.w(TAG
                    + "Couldn't add unified native ad view. Wrapping view not found.");
        }
    }

    /**
     * Reverses insertUnifiedNativeAdView: finds the container by ID_UNIFIED_NATIVE_VIEW, removes
     * it and puts its first child back into the frame at the container's old index. When no
     * container exists yet, as on the first render, it does nothing.
     */
    private void removeUnifiedNativeAdView(@NonNull final View aContentView) {
        if (aContentView instanceof FrameLayout
                && aContentView.getId() == ID_WRAPPING_FRAME) {
            final View nativeView = aContentView.findViewById(ID_UNIFIED_NATIVE_VIEW);
            if (nativeView != null) {
                final ViewGroup wrapperView = (ViewGroup) aContentView;
                final int index = wrapperView.indexOfChild(nativeView);
                wrapperView.removeView(nativeView);
                final ViewGroup subView = (ViewGroup) nativeView;
                final View rawNativeView = subView.getChildAt(0);
                if (rawNativeView != null) {
                    subView.removeView(rawNativeView);
                    wrapperView.addView(rawNativeView, index);
                }
            }
        }
    }

    /**
     * @param holder View Holder
     * @param adData Unified Ad Data
     */
    private void renderAdView(AmberNativeViewHolder holder, @NonNull final NativeUnifiedADData adData, View adView) {
        // The pattern type is read once and later decides between a video and an image for the
        // main view.
        int type = adData.getAdPatternType();

        AmberNativeRendererHelper.addTextView(holder.mTitleView, adData.getTitle());
        AmberNativeRendererHelper.addTextView(holder.mDescriptionView, adData.getDesc());

        /**
         * IconView
         * */
        AmberNativeRendererHelper.addImageView(holder.mIconImageView, adData.getIconUrl());
        /**
         * CTA TextView
         * */
        final TextView actionView = holder.mCallToActionView;
        if (actionView != null) {
            updateAdAction(actionView, adData);
        }

        // Re-labels the call-to-action whenever the SDK reports a status change, so a changing
        // progress value shows through updateAdAction; the other events are ignored.
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
            }

            @Override
            public void onADStatusChanged() {
                if (actionView != null) {
                    updateAdAction(actionView, adData);
                }
            }

            @Override
            public void onADError(AdError adError) {
            }

            @Override
            public void onADClicked() {
            }
        });

        final Context context = adView.getContext();
        final FrameLayout layout = new RatioLayout(context);

        // The layout's main image view is swapped for a RatioLayout and the holder now points at
        // it, so a later refresh replaces that RatioLayout instead of the original view.
        View targetView = holder.mMainImageView;
        ViewHolderHelper.toReplaceView(targetView, layout);
        holder.mMainImageView = layout;

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // pattern type 2 is a video ad
        if (type == 2) {
            final MediaView mediaView = new MediaView(context);
            // The video autoplays muted in the feed, with a cover image and a progress bar. The
            // detail page is enabled and unmuted, and user control is off.
            final VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(0);
            builder.setAutoPlayMuted(true);
            builder.setDetailPageMuted(false);
            builder.setNeedCoverImage(true);
            builder.setNeedProgressBar(true);
            builder.setEnableDetailPage(true);
            builder.setEnableUserControl(false);

            layout.addView(mediaView, params);

            // Binding is posted to the layout's message queue, so it runs on a later turn after
            // the MediaView is already in the layout; the option is built inside the runnable.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    final VideoOption option = builder.build();
                    adData.bindMediaView(mediaView, option, null);
                    mediaView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Any other pattern type gets a plain ImageView loaded from the ad's image URL.
            final String imageUrl = adData.getImgUrl();
            final ImageView imageView = new ImageView(context);

            layout.addView(imageView, params);
            AmberNativeRendererHelper.addImageView(imageView, imageUrl);
        }
    }

    /**
     * Sets the call-to-action text from the ad data. Non-app ads and unknown status codes get the
     * scan label, and app ads map their status code to a label. Status 4 shows the progress as a
     * percentage, so a progress of 37 becomes "37%". A null button is ignored.
     */
    public static void updateAdAction(TextView button, NativeUnifiedADData adData) {
        if (button == null) {
            return;
        }
        if (!adData.isAppAd()) {
            button.setText(R.string.unified_action_scan);
            return;
        }
        switch (adData.getAppStatus()) {
            case 0:
                button.setText(R.string.unified_action_download);
                break;
            case 1:
                button.setText(R.string.unified_action_open);
                break;
            case 2:
                button.setText(R.string.unified_action_upgrade);
                break;
            case 4:
                button.setText(String.format("%d%%", adData.getProgress()));
                break;
            case 8:
                button.setText(R.string.unified_action_install);
                break;
            case 16:
                button.setText(R.string.unified_action_retry);
                break;
            default:
                button.setText(R.string.unified_action_scan);
        }
    }

}
