// Stand-in for the ad SDK's platform init callback (com.dorroto.sdk.amberadsdk.listener).
package com.dorroto.sdk.amberadsdk.listener;

public interface OnPlatformInitListener {
    void onInitStart();

    void onInitSuccess(int platformId);
}
