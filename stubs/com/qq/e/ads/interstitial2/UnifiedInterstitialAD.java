// Stand-in for the Tencent ad network SDK (com.qq.e), which no registry serves: no ad ever fills.
// A load ends in onNoAD, posted to the main looper; with nothing loaded there is nothing to show.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId,
                                 UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(AdError.noFill()));
    }

    public void show() {
    }

    public void close() {
    }

    public void destroy() {
    }
}
