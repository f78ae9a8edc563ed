/*
 * Adapts the ad SDK's multi-native listener by giving every callback an empty body. A subclass
 * must write only renderAd, which receives the loaded ad and the layout to draw it into, and can
 * override just the events it needs. onAdSlotShown is an extra hook outside the SDK interface;
 * nothing in this class calls it.
 */
package com.renrafen.lib.report;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;

public abstract class AdLoadListener implements AmberMultiNativeAdListener {

    @Override
    public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {

    }

    public void onAdSlotShown(Activity activity, int adsSlot) {

    }

    @Override
    public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager iAmberMultiNativeManager) {

    }

    @Override
    public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {

    }

    @Override
    public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {

    }

    @Override
    public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {

    }

    /**
     * 渲染广告
     */
    public abstract void renderAd(AmberMultiNativeAd amberMultiNativeAd, ViewGroup contentParentLayout);
}
