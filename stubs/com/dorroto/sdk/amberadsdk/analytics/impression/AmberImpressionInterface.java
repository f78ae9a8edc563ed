// Stand-in for the ad SDK's impression callback (com.dorroto.sdk.amberadsdk.analytics.impression).
package com.dorroto.sdk.amberadsdk.analytics.impression;

import android.view.View;

public interface AmberImpressionInterface {
    boolean isImpressionRecorded();

    void recordImpression(View adView);

    void setImpressionRecorded();

    int getImpressionMinPercentageViewed();

    int getImpressionMinTimeViewed();
}
