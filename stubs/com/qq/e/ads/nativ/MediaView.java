// Stand-in for the Tencent ad network SDK (com.qq.e), which no registry serves: no ad ever fills.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
