// Stand-in for the ad SDK's analytics accessor (com.dorroto.sdk.amberadsdk.ad).
package com.dorroto.sdk.amberadsdk.ad;

import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;

public interface IAdAnalytics {
    AdEventAnalyticsAdapter getAnalyticsAdapter();
}
