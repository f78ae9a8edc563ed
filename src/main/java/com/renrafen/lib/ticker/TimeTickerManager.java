package com.renrafen.lib.ticker;

import android.os.Handler;
import android.os.Looper;

/**
 * Timed work of the libraries.
 */
public class TimeTickerManager {

    /**
     * Base of timed runnables; mHandler is the main-thread handler they are all posted on.
     */
    public abstract static class AbsTimeTickerRunnable implements Runnable {
        public static final Handler mHandler = new Handler(Looper.getMainLooper());
    }
}
