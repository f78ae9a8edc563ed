// Stand-in for the ad SDK's native ad (com.dorroto.sdk.amberadsdk.natived.base).
package com.dorroto.sdk.amberadsdk.natived.base;

import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;

public interface AmberNativeAd extends IAd {
    View getAdView(ViewGroup parent);

    String getAdPlatformName();
}
