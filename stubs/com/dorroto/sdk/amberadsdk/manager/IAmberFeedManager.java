// Stand-in for the ad SDK's feed manager type (com.dorroto.sdk.amberadsdk.manager).
package com.dorroto.sdk.amberadsdk.manager;

import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;

public interface IAmberFeedManager extends IAdSpace {
    void requestAd();

    void setDisablePlatforms(int[] platforms);

    void addSpaceViewToAdLayout(ViewGroup adContainer);
}
