/*
 * Turns repeated callbacks from parallel loading into single ones for one controller. Only the
 * first load result, success or failure, and the first request get through. Later ones return at
 * once. Load results go to the OnAdLoadListener set through setParallelLoadListener, not to the
 * app listener. If none was set, the result is only recorded.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;

public class ParallelAdListenerAdapter extends BaseAdListenerAdapter {
    /**
     * Each flag is set on first use and never reset, so each instance reports once per load.
     */
    public volatile boolean hasOnAdRequestCallback = false;
    /**
     * Shared by success and failure, so a failure after a success, or the reverse, is dropped.
     */
    public volatile boolean hasOnLoadResultCallback = false;

    public OnAdLoadListener mParallelLoadListener;

    public ParallelAdListenerAdapter(@NonNull IAdController adController, @Nullable IAdListener adListener) {
        super(adController, adListener);
    }


    @Override
    public void onAdLoadFailure(@NonNull AdError error) {
        if (hasOnLoadResultCallback) {
            return;
        }
        hasOnLoadResultCallback = true;
        super.onAdLoadFailure(error);

        // The field is read once into a local, so the null check and the call use the same
        // reference.
        OnAdLoadListener listener = mParallelLoadListener;
        if (listener != null) {
            listener.onAdLoadFailure(mAdController, error);
        }
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAd ad) {
        if (hasOnLoadResultCallback) {
            return;
        }
        hasOnLoadResultCallback = true;
        super.onAdLoadSuccess(ad);

        OnAdLoadListener listener = mParallelLoadListener;
        if (listener != null) {
            listener.onAdLoadSuccess(mAdController, ad);
        }
    }

    @Override
    public void onAdRequest(@NonNull IAd ad) {
        if (hasOnAdRequestCallback) {
            return;
        }
        hasOnAdRequestCallback = true;
        super.onAdRequest(ad);
    }

    @Override
    public void setParallelLoadListener(OnAdLoadListener listener) {
        mParallelLoadListener = listener;
    }
}
