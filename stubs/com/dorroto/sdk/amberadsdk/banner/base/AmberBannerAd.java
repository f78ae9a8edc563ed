// Stand-in for the ad SDK's banner ad (com.dorroto.sdk.amberadsdk.banner.base).
package com.dorroto.sdk.amberadsdk.banner.base;

import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;

public interface AmberBannerAd extends IAd {
    View getAdView(ViewGroup parent);

    String getAdPlatformName();
}
