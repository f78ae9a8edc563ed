/*
 * Callbacks that ScreenStatusManager invokes on screen-on and screen-off broadcasts.
 */
package com.renrafen.lib.screen;

import android.content.Context;

public interface OnScreenStatusListener {
    void onScreenOff(Context context);

    void onScreenOn(Context context);
}
