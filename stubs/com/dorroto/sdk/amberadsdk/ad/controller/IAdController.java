// Stand-in for the ad SDK's controller type (com.dorroto.sdk.amberadsdk.ad.controller): one link
// of an ad chain.
package com.dorroto.sdk.amberadsdk.ad.controller;

public interface IAdController {
    int getAdLoadMethod();

    void loadAd();

    boolean hasNextAdController();

    IAdController getNextAdController();

    boolean isCreatedByMultiType();
}
