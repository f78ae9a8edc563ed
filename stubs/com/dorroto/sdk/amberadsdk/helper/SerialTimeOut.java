// Stand-in for the ad SDK's chain-link timer (com.dorroto.sdk.amberadsdk.helper): it fires once on
// the main looper unless a result was notified first.
package com.dorroto.sdk.amberadsdk.helper;

import android.os.Handler;
import android.os.Looper;

public class SerialTimeOut {
    private final long timeOutMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean timeOut;

    public SerialTimeOut(long timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void serialNotify() {
        handler.removeCallbacksAndMessages(null);
    }

    public void serialCheckTimeOut(final OnTimeOutListener listener) {
        handler.postDelayed(() -> {
            timeOut = true;
            listener.onTimeOut();
        }, timeOutMillis);
    }

    public interface OnTimeOutListener {
        void onTimeOut();
    }
}
