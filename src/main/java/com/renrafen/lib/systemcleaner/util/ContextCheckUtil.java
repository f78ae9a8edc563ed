package com.renrafen.lib.systemcleaner.util;

import android.app.Activity;
import android.content.Context;

/**
 * Tells whether a callback may still use its context: it must be set and, for an Activity, not be
 * finishing or destroyed.
 */
public class ContextCheckUtil {

    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isValid(Context context) {
        return isContextValid(context);
    }
}
