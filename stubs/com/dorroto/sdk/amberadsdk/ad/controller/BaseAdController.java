// Stand-in for the ad SDK's controller base (com.dorroto.sdk.amberadsdk.ad.controller): a lone
// link (no next controller) whose callbacks pass through the tree's AdListenerAdapterProxy.
package com.dorroto.sdk.amberadsdk.ad.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.adapter.listener.core.IAdListenerAdapter;
import com.dorroto.sdk.amberadsdk.ad.adapter.listener.impl.AdListenerAdapterProxy;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;

import java.lang.ref.WeakReference;

public abstract class BaseAdController implements IAdController {
    public final WeakReference<Context> mActivityContext;
    public final IAdListenerAdapter mAdListenerAdapter;
    public final int mAdStep;
    public final int mAdLoadMethod;
    public final int mAdTypeId;
    public final int mAdPlatformId;
    public final String mAmberAppId;
    public final String mAmberPlacementId;
    public final String mSdkAppId;
    public final String mSdkPlacementId;

    public BaseAdController(Context context, int adStep, int adLoadMethod, int adTypeId, int adPlatformId,
                            String amberAppId, String amberPlacementId, String sdkAppId,
                            String sdkPlacementId, IAdListener listener) {
        mActivityContext = new WeakReference<>(context);
        mAdStep = adStep;
        mAdLoadMethod = adLoadMethod;
        mAdTypeId = adTypeId;
        mAdPlatformId = adPlatformId;
        mAmberAppId = amberAppId;
        mAmberPlacementId = amberPlacementId;
        mSdkAppId = sdkAppId;
        mSdkPlacementId = sdkPlacementId;
        mAdListenerAdapter = new AdListenerAdapterProxy(this, listener);
    }

    @Override
    public int getAdLoadMethod() {
        return mAdLoadMethod;
    }

    @Override
    public boolean hasNextAdController() {
        return false;
    }

    @Override
    public IAdController getNextAdController() {
        return null;
    }

    @Override
    public boolean isCreatedByMultiType() {
        return false;
    }

    /**
     * The context to load with, or null, after the failure is reported, when the placement id is
     * empty or the context is gone.
     */
    public Context loadContext() {
        Context context = mActivityContext.get();
        if (TextUtils.isEmpty(mSdkPlacementId) || context == null) {
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId or context is null"));
            return null;
        }
        return context;
    }
}
