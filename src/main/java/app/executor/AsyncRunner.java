package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or on the main thread. The call screens use it to look
 * things up off the main thread and then touch their views on it.
 */
public final class AsyncRunner {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private AsyncRunner() {
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        runInBackground(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMain(runnable);
    }

    /**
     * Always queues on the main thread, even from it.
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
