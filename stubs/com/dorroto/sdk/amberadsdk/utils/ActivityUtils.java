// Stand-in for the ad SDK's activity check (com.dorroto.sdk.amberadsdk.utils).
package com.dorroto.sdk.amberadsdk.utils;

import android.app.Activity;
import android.content.Context;

public final class ActivityUtils {
    /** True for an Activity that is neither finishing nor destroyed. */
    public static boolean isValidActivity(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isInvalidActivity(Context context) {
        return !isValidActivity(context);
    }
}
