// Stand-in for the Tencent ad network SDK (com.qq.e), which no registry serves: no ad ever fills.
// The stand-in never makes one of these views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
