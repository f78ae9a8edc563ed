// Stand-in for the ad SDK's platform creator base (com.dorroto.sdk.amberadsdk): one per ad network.
package com.dorroto.sdk.amberadsdk;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;

public abstract class AbstractAdPlatformCreator {
    public abstract int getAdPlatformId();

    public abstract IAdController createAdController(Context context, BaseAdConfig baseAdConfig);

    public abstract void init(Context context, String appId, OnPlatformInitListener initListener);
}
