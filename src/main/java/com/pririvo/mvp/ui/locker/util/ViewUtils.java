/*
 * Wraps findViewById for a view or activity, casting to the caller's expected view type unchecked
 * and returning null for a null container.
 */
package com.pririvo.mvp.ui.locker.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

    public static <T extends View> T get(View view, int id) {
        if (view == null)
            return null;
        return (T) view.findViewById(id);
    }

    public static <T extends View> T get(Activity activity, int id) {
        if (activity == null)
            return null;
        return (T) activity.findViewById(id);
    }
}
