// Stand-in for the ad SDK's manager base (com.dorroto.sdk.amberadsdk.ad.manager). The SDK would
// fetch the space's ad chain and run it; here no chain exists, so no controller is built and every
// request ends in the outer listener's failure callback, posted to the main looper.
package com.dorroto.sdk.amberadsdk.ad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.data.AdData;

public abstract class BaseAdManger implements IAdSpace {
    public static final String NO_FILL = "no fill";

    public final Context mContext;
    public final int mAdTypeId;
    public final String mAmberAppId;
    public final String mSdkPlacementId;
    public final IAdListener mOuterAdListener;
    public int[] mDisablePlatforms = new int[0];
    public boolean mUseCache;

    public BaseAdManger(Context context, int adTypeId, String amberAppId, String sdkPlacementId,
                        IAdListener outerAdListener) {
        mContext = context;
        mAdTypeId = adTypeId;
        mAmberAppId = amberAppId;
        mSdkPlacementId = sdkPlacementId;
        mOuterAdListener = outerAdListener;
    }

    /** Runs the task on the main looper after the caller returns, as the SDK's callbacks come. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void requestAd() {
        post(() -> mOuterAdListener.onAdLoadFailure(AdError.create(NO_FILL)));
    }

    public void setDisablePlatforms(int[] platforms) {
        mDisablePlatforms = platforms;
    }

    public void setUseCache(boolean useCache) {
        mUseCache = useCache;
    }

    public abstract IAdController createAdController(Context context, int adIndex, int adPlatform,
                                                     String platformId, AdData adData, IAdListener adListener);

    public abstract boolean shouldUseCache();

    /** Called when an ad chain starts to run; no chain runs here. */
    public void onAdChainBeginRun() {
    }
}
