// Stand-in for the Tencent ad network SDK (com.qq.e), which no registry serves: no ad ever fills.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
