// Stand-in for the ad SDK's splash manager type (com.dorroto.sdk.amberadsdk.manager).
package com.dorroto.sdk.amberadsdk.manager;

public interface IAmberSplashManager {
    void requestAd();

    void setDisablePlatforms(int[] platforms);

    void setUseCache(boolean useCache);
}
