// Stand-in for the ad SDK's media frame (com.dorroto.sdk.amberadsdk.view): a plain FrameLayout.
package com.dorroto.sdk.amberadsdk.view;

import android.content.Context;
import android.widget.FrameLayout;

public class RatioLayout extends FrameLayout {
    public RatioLayout(Context context) {
        super(context);
    }
}
