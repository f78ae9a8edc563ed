/*
 * Wraps a single com.qq.e UnifiedBannerView request as a banner ad and passes its callbacks on to
 * the SDK listener. The constructor computes the layout params through initAd. loadAd, which needs
 * an Activity context, creates the view, applies those params and starts the request. The library
 * then calls onADReceive or onNoAD, and the inherited hasCallback flag lets only the first of them
 * reach the listener. showAd adds the loaded view to a container, and destroy releases it.
 */
package com.dorroto.sdk.amberadsdk.unified.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IAdView;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.lang.ref.WeakReference;

public class UnifiedBannerAd extends AmberBannerAdImpl
        implements UnifiedBannerADListener, IAdView {

    public final String TAG = UnifiedBannerAd.class.getSimpleName();

    /**
     * Set in initAd and used twice: as the view's own params in loadAd and again when the view is
     * added in showAd.
     */
    public ViewGroup.LayoutParams mLayoutParam;
    /**
     * Null until loadAd runs and again after destroy or initAd.
     */
    public UnifiedBannerView mBannerView;

    public UnifiedBannerAd(Context context, int adStep, int adLoadMethod,
                           String amberAppId, String amberPlacementId, String sdkAppId, String sdkPlacementId, int bannerSize,
                           WeakReference<Context> activityRef, IBannerAdListener adListener) {
        super(context, adStep, adLoadMethod, 50020,
                amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, bannerSize, activityRef, adListener);
        // Runs at construction so that mLayoutParam exists before loadAd applies it.
        initAd();
    }

    @Override
    public void loadAd() {
        // instanceof is also false for null, so a missing context is reported as a load failure
        // and no view is created.
        if (!(mContext instanceof Activity)) {
            mAdListener.onAdLoadFailure(AdError.create("context must be activity and not null"));
            return;
        }

        Activity activity = (Activity) mContext;
        mBannerView = new UnifiedBannerView(activity, mSdkAppId, mSdkPlacementId, this);
        mBannerView.setLayoutParams(mLayoutParam);
        mBannerView.loadAD();
        mAdListener.onAdRequest(this);
    }

    @Override
    public void destroy() {
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    @Override
    public void showAd(@NonNull ViewGroup viewGroup) {
        // mBannerView must already be set by loadAd and not yet cleared by destroy.
        viewGroup.addView(mBannerView, mLayoutParam);
    }

    @Override
    public void onADReceive() {
        // Either load outcome sets hasCallback, so a second success or failure callback for the
        // same request is ignored.
        if (!hasCallback) {
            hasCallback = true;
            setAdView(mBannerView);
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        if (!hasCallback) {
            hasCallback = true;
            // The library's message goes into the SDK error, and its numeric code goes to
            // analytics as a string.
            AdError amberAdError = AdError.create(this, adError.getErrorMsg());
            mAdListener.onAdLoadFailure(amberAdError);
            mAnalyticsAdapter.sendAdError(String.valueOf(adError.getErrorCode()));
        }
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onADClosed() {
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplicaiton");
    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void initAd() {
        AmberAdLog.v(TAG + " initAd");
        // A view left from an earlier request is destroyed first, so calling initAd again resets
        // the ad.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        float height = 52f;
        float suggestedHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm);

        // Banner aspect ratio is 6.4:1; cap the height at 52dp when the screen is wide enough
        if (bannerSize == 1001) {
            // Example at density 3, where 52dp is 156px: on a 1080px-wide screen, 156 × 6.4 =
            // 998.4 ≤ 1080, so the height is 156px; on a 720px screen, 998.4 > 720, so the height
            // is round(720 / 6.4) = round(112.5) = 113px.
            if (suggestedHeight * 6.4f <= screenWidth) {
                mLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) suggestedHeight);
            } else {
                mLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenWidth / 6.4f));
            }
        } else {
            // Any other size has no 52dp cap; a 1080px-wide screen gives round(168.75) = 169px.
            mLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenWidth / 6.4f));
        }
    }
}
