// Stand-in for the Tencent ad network SDK (com.qq.e), which no registry serves: no ad ever fills.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    void destroy();

    int getAdPatternType();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                      List<View> clickViews);

    void bindMediaView(MediaView view, VideoOption option, Object mediaListener);
}
