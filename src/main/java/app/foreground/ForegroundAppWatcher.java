/*
 * Tracks which app package is in the foreground and reports changes to AppLockManager on the main
 * thread. One Handler.Callback serves two handlers. requestWatch starts a worker HandlerThread
 * whose handler asks the chosen provider every second, and it posts a change message to the main
 * handler only when the package differs from the last one seen. scheduleStopWatch posts a delayed
 * stop to the main handler, which quits the worker looper; a requestWatch within that delay
 * cancels the stop. scheduleCheck asks an already running worker for one delayed lookup that is
 * not deduplicated.
 */
package app.foreground;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.lock.core.AppLockManager;
import app.lock.core.DeferredIntentLauncher;

/**
 * The type Foreground app watcher.
 */
public class ForegroundAppWatcher implements Handler.Callback {
    /**
     * Chosen once per process by SDK level: the running-task query below API 21, the
     * running-process query on API 21 exactly, and the usage-events query from API 22 on.
     */
    public static ForegroundAppProvider provider;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            provider = new TaskForegroundProvider();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            provider = new ProcessForegroundProvider();
        } else {
            provider = new UsageForegroundProvider();
        }
    }

    public Context context;
    /**
     * Null until startWorkerThread runs, and null again after the stop message. It is volatile
     * because the main thread clears it while the worker thread reads it.
     */
    public volatile Looper looper = null;
    public final Handler mainHandler;
    public Handler workerHandler = null;
    /**
     * Last non-empty package seen by the polling loop. Empty lookups leave it unchanged, so a
     * failed read between two reads of the same package does not cause that package to be reported
     * again.
     */
    public volatile String lastPackage = null;
    public final Object lock = new Object();

    /**
     * Instantiates a new Foreground app watcher.
     *
     * @param context the context
     */
    public ForegroundAppWatcher(final Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * getLooper blocks until the new thread has prepared its looper, so workerHandler is always
     * built on a real looper.
     */
    public final void startWorkerThread() {
        HandlerThread thread = new HandlerThread("thread-app-lock-watch");
        thread.start();
        looper = thread.getLooper();
        workerHandler = new Handler(looper, this);
    }

    /**
     * Schedule check.
     */
    public void scheduleCheck() {
        if (workerHandler == null || looper == null) {
            return;
        }
        // Message 5 runs on the worker thread after 1.2 seconds. Unlike the polling loop, it
        // neither reads nor updates lastPackage.
        workerHandler.sendEmptyMessageDelayed(5, 1200);
    }

    /**
     * Request watch.
     */
    public void requestWatch() {
        // Cancels a pending delayed stop, so a stop request followed quickly by a watch request
        // keeps the same worker thread.
        mainHandler.removeMessages(2);
        if (workerHandler == null || looper == null) {
            startWorkerThread();
        }
        // Removing the pending message first keeps a single poll chain; without it, each call
        // would start another one-second loop.
        workerHandler.removeMessages(1);
        workerHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Schedule stop watch.
     */
    public void scheduleStopWatch() {
        if (workerHandler == null || looper == null) {
            return;
        }
        mainHandler.removeMessages(2);
        // Each call restarts the 5-second countdown, so the worker quits only after 5 seconds pass
        // with no newer stop or watch request.
        mainHandler.sendEmptyMessageDelayed(2, 5000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // start
                if (AppLockManager.getInstance().isEnabled()) {
                    try {
                        String pkg = provider.getForegroundPackage();
                        // The compare and the update of lastPackage happen together under the
                        // lock, so one change cannot be posted twice.
                        synchronized (lock) {
                            if (!TextUtils.isEmpty(pkg)) {
                                if (!TextUtils.equals(lastPackage, pkg)) {
                                    mainHandler.obtainMessage(3, pkg).sendToTarget();
                                }
                                lastPackage = pkg;
                            }
                        }
                    } catch (Throwable t) {
                        // ignored
                    }
                    // Reads the field once into a local. After the stop message has nulled
                    // workerHandler or looper, the loop ends here without rescheduling.
                    Handler handler = workerHandler;
                    if (handler == null || looper == null) {
                        return true;
                    }
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            case 2: // stop
                if (looper != null) {
                    // quitSafely lets messages that are already due still run but drops delayed
                    // ones, so the poll scheduled one second ahead is discarded.
                    looper.quitSafely();
                    looper = null;
                }
                workerHandler = null;
                break;
            case 3: // changed
                // Runs on the main thread, because this class sends message 3 only through
                // mainHandler.
                String changedPkg = (String) msg.obj;
                AppLockManager.getInstance().onPackageOpened(changedPkg);
                break;
            case 4: // run deferred launcher
                DeferredIntentLauncher launcher = (DeferredIntentLauncher) msg.obj;
                if (launcher != null) {
                    launcher.launch();
                }
                break;
            case 5: // single check
                if (AppLockManager.getInstance().isEnabled()) {
                    try {
                        String pkg = provider.getForegroundPackage();
                        if (TextUtils.isEmpty(pkg)) {
                            return true;
                        }
                        // The app's own package is ignored, so its own screen is not reported as
                        // an opened app.
                        if (TextUtils.equals(pkg, context.getPackageName())) { // self
                            return true;
                        }
                        // Posted even when the package equals lastPackage, so each single check
                        // reports the current package again.
                        mainHandler.obtainMessage(3, pkg).sendToTarget();
                    } catch (Throwable t) {
                        // ignored
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
