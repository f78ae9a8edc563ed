/*
 * Screen width in pixels, read from the context's current display metrics.
 */
package com.renrafen.lib.tools;

import android.content.Context;

public class AppUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
