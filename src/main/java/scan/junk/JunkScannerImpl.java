/*
 * Runs the junk, big-file and similar-file scans as AsyncTasks on the shared thread pool and feeds
 * results to listeners set beforehand. startScan launches the cache, ad, apk and residual tasks in
 * parallel, all sharing one JunkScanListener, and starts a ScanTimeoutTimer; the big-file and
 * similar scans are started and stopped on their own. Each stop method flags and cancels its task
 * if it is running, then drops the listener it used and the static appContext. Because appContext
 * is static and startScan needs it, a stop call on any instance makes later startScan calls do
 * nothing until another JunkScannerImpl is constructed.
 */
package scan.junk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import app.cleaner.core.ad.AdJunkScanTask;
import app.cleaner.core.ad.AdJunkUtils;
import app.cleaner.core.bigfile.BigFileScanStatus;
import app.cleaner.core.bigfile.BigFileScanTask;
import app.cleaner.core.cache.CacheScanTask;
import app.cleaner.core.db.DbScanTask;
import app.cleaner.core.file.ApkJunkScanTask;
import app.cleaner.core.residual.ResidualScanTask;
import app.cleaner.core.similar.SimilarScanState;
import app.cleaner.core.similar.SimilarScanTask;

public final class JunkScannerImpl implements JunkScanner {
    /**
     * Static, so every instance shares it; each constructor sets it, and each stop and cancel
     * method clears it.
     */
    public static Context appContext;

    public CacheScanTask cacheTask;

    public AdJunkScanTask adTask;

    public ApkJunkScanTask apkTask;

    public ResidualScanTask residualTask;

    public JunkScanListener listener;

    public DbScanTask dbTask;

    public TmpJunkScanListener tmpListener;

    public BigFileScanTask bigFileTask;

    public BigFileScanListener bigFileListener;

    /**
     * Zero keeps the big-file task's own size limit; a non-zero value replaces that limit at the
     * next startBigFileScan.
     */
    public long bigFileSizeLimit;

    /**
     * Milliseconds; the default of 60000 is one minute.
     */
    public int timeout = 1000 * 60;

    /**
     * Built in startScan, so setTimeout affects only scans started after it is called.
     */
    public CountDownTimer timeoutTimer;

    public SimilarScanTask similarTask;

    public SimilarScanListener similarListener;

    public JunkScannerImpl(Context context) {
        appContext = context;
    }

    @Override
    public void startSimilarScan() {
        // Clears the shared static path before the new task is created.
        SimilarScanState.currentPath = "";
        similarTask = new SimilarScanTask(similarListener);
        // The thread pool executor lets this task run alongside the junk and big-file tasks
        // instead of queueing behind them on AsyncTask's serial default.
        similarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setBigFileListener(BigFileScanListener listener) {
        this.bigFileListener = listener;
    }

    @Override
    public void setTmpListener(TmpJunkScanListener listener) {
        this.tmpListener = listener;
    }

    @Override
    public void setJunkListener(JunkScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSimilarListener(SimilarScanListener similarListener) {
        this.similarListener = similarListener;
    }

    @Override
    public void stopSimilarScan() {
        // Only a RUNNING task is touched; a pending or finished one is left as it is.
        if (similarTask != null && similarTask.getStatus() == AsyncTask.Status.RUNNING) {
            similarTask.stopped = true;
            similarTask.cancel(true);
        }
        if (similarListener != null) {
            similarListener = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public void stopDbScan() {
        if (dbTask != null && dbTask.getStatus() == AsyncTask.Status.RUNNING) {
            dbTask.stopped = true;
            // The task's database is closed before the cancel, and only if it is still open.
            if (dbTask.database != null && dbTask.database.isOpen()) {
                dbTask.database.close();
            }
            dbTask.cancel(true);
        }
        if (tmpListener != null) {
            tmpListener = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public void cancel() {
        // The cache task is stopped through stop() rather than a flag; the residual task below has
        // its database closed instead.
        if (cacheTask != null && cacheTask.getStatus() == AsyncTask.Status.RUNNING) {
            cacheTask.stop();
            cacheTask.cancel(true);
        }
        if (adTask != null && adTask.getStatus() == AsyncTask.Status.RUNNING) {
            adTask.stopped = true;
            adTask.cancel(true);
        }
        if (apkTask != null && apkTask.getStatus() == AsyncTask.Status.RUNNING) {
            apkTask.stopped = true;
            apkTask.cancel(true);
        }
        if (residualTask != null && residualTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (residualTask.database != null && residualTask.database.isOpen()) {
                residualTask.database.close();
            }
            residualTask.cancel(true);
        }
        // Cancelling the timer keeps onTimeOut from firing after a manual cancel.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // With the listener and the static context cleared, startScan returns without scanning
        // until a new instance sets appContext again.
        if (listener != null) {
            listener = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public void startBigFileScan() {
        // Resets the shared static progress fields before a new task is created.
        BigFileScanStatus.scannedSize = 0;
        BigFileScanStatus.currentPath = "";
        bigFileTask = new BigFileScanTask(bigFileListener);
        if (bigFileSizeLimit != 0) {
            bigFileTask.sizeLimit = bigFileSizeLimit;
        }
        bigFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void stopBigFileScan() {
        if (bigFileTask != null && bigFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            bigFileTask.stopped = true;
            bigFileTask.cancel(true);
        }
        if (bigFileListener != null) {
            bigFileListener = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public void startScan() {
        // Without a listener or context, the call returns silently and no callback fires.
        if (listener != null && appContext != null) {
            // Missing storage permission is reported as error 4001, and no task starts.
            if (AdJunkUtils.hasStoragePermission(appContext)) {
                // cache scan
                cacheTask = new CacheScanTask(JunkScannerImpl.this.listener);
                cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // ad scan
                adTask = new AdJunkScanTask(JunkScannerImpl.this.listener);
                adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // apk scan
                apkTask = new ApkJunkScanTask(JunkScannerImpl.this.listener);
                apkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // residual scan
                residualTask = new ResidualScanTask(JunkScannerImpl.this.listener);
                residualTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // 倒计时开始
                timeoutTimer = new ScanTimeoutTimer(this, timeout, timeout);
                timeoutTimer.start();
            } else {
                listener.error(4001, new Throwable("4001"));
            }
        }
    }

    /**
     * Static accessors that ScanTimeoutTimer uses to reach the tasks and the listener.
     */
    public static CacheScanTask getCacheTask(JunkScannerImpl scanner) {
        return scanner.cacheTask;
    }

    public static AdJunkScanTask getAdTask(JunkScannerImpl scanner) {
        return scanner.adTask;
    }

    public static ApkJunkScanTask getApkTask(JunkScannerImpl scanner) {
        return scanner.apkTask;
    }

    public static JunkScanListener getListener(JunkScannerImpl scanner) {
        return scanner.listener;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
