/*
 * Counts down the junk-scan timeout and, when it ends, stops the cache, ad and apk tasks that are
 * still running, then reports onTimeOut. JunkScannerImpl builds and starts it in startScan and
 * cancels it in cancel.
 */
package scan.junk;

import android.os.AsyncTask;
import android.os.CountDownTimer;

/**
 * scan timer, cancels the running scans on timeout
 */
public final class ScanTimeoutTimer extends CountDownTimer {
    public final JunkScannerImpl scanner;

    /**
     * 倒计时构造器
     *
     * @param scanner           需要倒计时的实例
     * @param millisInFuture    毫秒为单位
     * @param countDownInterval 间隔时间也是以毫秒为单位
     */
    public ScanTimeoutTimer(JunkScannerImpl scanner, long millisInFuture, long countDownInterval) {
        // JunkScannerImpl passes its timeout for both values, so the countdown length and the tick
        // interval are the same.
        super(millisInFuture, countDownInterval);
        this.scanner = scanner;
    }

    /**
     * 间隔时间会回调该方法
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // 不需要实现
    }

    /**
     * 时间倒计时完成后会回调该方法
     */
    @Override
    public void onFinish() {
        // 扫描超时了则执行取消扫描
        if (JunkScannerImpl.getCacheTask(scanner) != null && JunkScannerImpl.getCacheTask(scanner).getStatus() == AsyncTask.Status.RUNNING) {
            JunkScannerImpl.getCacheTask(scanner).stop();
            JunkScannerImpl.getCacheTask(scanner).cancel(true);
        }
        if (JunkScannerImpl.getAdTask(scanner) != null && JunkScannerImpl.getAdTask(scanner).getStatus() == AsyncTask.Status.RUNNING) {
            JunkScannerImpl.getAdTask(scanner).stopped = true;
            JunkScannerImpl.getAdTask(scanner).cancel(true);
        }
        if (JunkScannerImpl.getApkTask(scanner) != null && JunkScannerImpl.getApkTask(scanner).getStatus() == AsyncTask.Status.RUNNING) {
            JunkScannerImpl.getApkTask(scanner).stopped = true;
            JunkScannerImpl.getApkTask(scanner).cancel(true);
        }
        // The listener is null after cancel, so no timeout is reported for a scan that was already
        // cancelled.
        if (JunkScannerImpl.getListener(scanner) != null) {
            JunkScannerImpl.getListener(scanner).onTimeOut();
        }
    }

}
