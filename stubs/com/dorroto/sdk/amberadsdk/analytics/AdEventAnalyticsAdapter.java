// Stand-in for the ad SDK's ad event reporter (com.dorroto.sdk.amberadsdk.analytics): the events go
// to the SDK's log, not to an analytics service.
package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.lang.ref.WeakReference;

public class AdEventAnalyticsAdapter {
    private final String label;

    public AdEventAnalyticsAdapter(int adStep, Context context, int adPlatformId, String amberAppId,
                                   String amberPlacementId, String sdkPlacementId, int adTypeId,
                                   int adLoadMethod, WeakReference<Context> contextRef) {
        label = amberPlacementId + "/" + sdkPlacementId + " platform " + adPlatformId + " type " + adTypeId;
    }

    private void send(String event) {
        AmberAdLog.i("ad event " + event + ": " + label);
    }

    public void sendAdRequest() {
        send("request");
    }

    public void sendAdFill(boolean filled) {
        send("fill " + filled);
    }

    public void sendAdClick() {
        send("click");
    }

    public void sendAdImpression() {
        send("impression");
    }

    public void sendAdRewarded() {
        send("rewarded");
    }

    public void sendAdError(String error) {
        send("error " + error);
    }

    public void sendTimeoutAdError(String error) {
        send("timeout " + error);
    }
}
