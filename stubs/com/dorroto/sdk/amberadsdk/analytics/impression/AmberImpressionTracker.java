// Stand-in for the ad SDK's impression tracker (com.dorroto.sdk.amberadsdk.analytics.impression):
// no ad view is ever shown, so it watches nothing and records no impression.
package com.dorroto.sdk.amberadsdk.analytics.impression;

import android.content.Context;
import android.view.View;

public class AmberImpressionTracker {
    public AmberImpressionTracker(Context context) {
    }

    public void addView(View view, AmberImpressionInterface impression) {
    }

    public void removeView(View view) {
    }
}
