/*
 * Converts dp to whole pixels and reads the screen width in pixels. Example: 3dp at density 1.5
 * gives 4.5, which Math.round makes 5.
 */
package com.pririvo.mvp.ui.locker.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * The app's dp and screen-size helper.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
