// Stand-in for the Tencent ad network SDK (com.qq.e), which no registry serves: no ad ever fills.
// A fetch ends in onNoAD, posted to the main looper; with nothing fetched there is nothing to show.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(AdError.noFill()));
    }

    public void showAd(ViewGroup container) {
    }
}
