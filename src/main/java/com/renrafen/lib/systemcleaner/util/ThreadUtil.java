package com.renrafen.lib.systemcleaner.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    /**
     * A shared pool of 30 threads, created when the class loads.
     */
    public final static ExecutorService executor = Executors.newFixedThreadPool(30);

    public static final InnerHandler mainHandler = new InnerHandler();

    public static Handler dataBaseHandler;

    static {
        // A single thread, so everything passed to runDelayed runs one at a time in posting order.
        HandlerThread dataBaseThread = new HandlerThread("Database-Handler-Thread");
        dataBaseThread.start();
        dataBaseHandler = new Handler(dataBaseThread.getLooper());
    }

    /**
     * put your runnable into Pool by Thread.
     * @param r
     */
    public static void execute(Runnable r) {
        executor.execute(r);
    }

    /**
     * put your runnable into main thread; it runs at once when called on the main thread.
     *
     * @param c nothing is posted when this is a finishing Activity.
     * @param r
     */
    public static void runOnUiThread(Context c, Runnable r) {
        if (r == null) {
            return;
        }

        // Off the main thread the runnable is posted and runs later. On the main thread it runs
        // before this returns, and the finishing check is skipped.
        if(Looper.myLooper() != Looper.getMainLooper()) {

            if (c != null && c instanceof Activity) {
                if (((Activity) c).isFinishing()) {
                    // The runnable is dropped without notice.
                    return;
                }

            }
            mainHandler.post(r);
        } else {
            r.run();
        }
    }

    public static void runDelayed(Runnable r, long delay) {
        dataBaseHandler.postDelayed(r, delay);
    }

    /**
     * Handler bound to the main looper.
     */
    private static final class InnerHandler extends Handler {
        public InnerHandler() {
            super(Looper.getMainLooper());
        }
    }

}
