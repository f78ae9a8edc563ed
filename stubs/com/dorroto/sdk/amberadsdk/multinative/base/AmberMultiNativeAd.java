// Stand-in for the ad SDK's multi-native ad (com.dorroto.sdk.amberadsdk.multinative.base).
package com.dorroto.sdk.amberadsdk.multinative.base;

import android.view.View;
import android.view.ViewGroup;

public interface AmberMultiNativeAd {
    boolean isNative();

    View getAdView(ViewGroup parent);
}
