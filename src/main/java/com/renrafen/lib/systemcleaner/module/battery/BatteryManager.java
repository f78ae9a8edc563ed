/*
 * Reuses the memory scan's app list and recomputes every amount as estimated battery minutes
 * through savingMinutes, so listeners see minutes rather than KB. Execution happens inside a
 * runnable given to ThreadUtil.execute. It stops each app's background processes in list order,
 * with an optional TimeController throttle, and posts onStart, one onProgress per app, onSuccess
 * and onComplete through runOnUiThread. The score is the memory score. The public scan, optimize
 * and queryOptimizedProgress wrappers only hand off to AbsOptimizable's async methods.
 */
package com.renrafen.lib.systemcleaner.module.battery;

import android.app.ActivityManager;
import android.content.Context;

import com.renrafen.lib.systemcleaner.interf.AbsOptimizable;
import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.List;

/**
 * Battery saver: the running apps of the memory scan, each stopped in the background. Amounts are
 * Long minutes of battery time that stopping an app is estimated to save.
 */
public class BatteryManager extends AbsOptimizable<AppClearInfo, Long> {
    /**
     * This is volatile so that the double-checked lock in getInstance publishes a fully built
     * instance.
     */
    public static volatile BatteryManager instance;

    /**
     * context is not used here; the manager has no instance fields.
     */
    public static BatteryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryManager.class) {
                if (instance == null) {
                    instance = new BatteryManager();
                }
            }
        }
        return instance;
    }

    /**
     * One minute for each app, and one more for each 50 MB it holds.
     */
    public static long savingMinutes(AppClearInfo info) {
        // A null memory counts as 0 KB and gives the minimum of 1. Example: 120000 KB gives 1 +
        // 120000 / 51200 = 1 + 2 = 3 minutes.
        long kb = info.getMemory() == null ? 0 : info.getMemory();
        return 1 + kb / (50 * 1024);
    }

    /**
     * The score of AbsOptimizable: 100 means nothing is left to optimize.
     */
    public void queryOptimizedProgress(Context context, IDataResult<Integer> result) {
        computeScoreAsync(context, result);
    }

    public void scan(Context context, IScanListener<AppClearInfo, Long> listener, IDataResult<List<AppClearInfo>> result, TimeController scanController) {
        scanAsync(context, listener, result, scanController);
    }

    public void optimize(Context context, List<AppClearInfo> list, IExecListener<AppClearInfo, Long> listener, TimeController execController) {
        executeAsync(context, list, listener, execController);
    }

    @Override
    public List<AppClearInfo> scan(Context context, final IScanListener<AppClearInfo, Long> listener, TimeController scanController) {
        // The wrapper is a new object for each scan, so its running total starts at 0 every time.
        // The memory amounts that MemoryManager reports are ignored.
        return MemoryManager.getInstance(context).scan(context, listener == null ? null : new IScanListener<AppClearInfo, Long>() {
            long total;

            @Override
            public void onScanStart(Context context) {
                listener.onScanStart(context);
            }

            @Override
            public void onScanOneStart(Context context, int index, int count, int percent, Long memory, AppClearInfo item) {
                // total holds the minutes of the items before this one, as IScanListener requires.
                listener.onScanOneStart(context, index, count, percent, total, item);
            }

            @Override
            public void onScanning(Context context, int index, int count, int percent, Long amount, Long memory, AppClearInfo item) {
                // The minutes come from the item's memory, which MemoryManager assigns just before
                // it calls onScanning.
                long minutes = savingMinutes(item);
                total += minutes;
                listener.onScanning(context, index, count, percent, minutes, total, item);
            }

            @Override
            public void onScanned(Context context, int count, Long memory, List<AppClearInfo> items) {
                listener.onScanned(context, count, total, items);
            }
        }, scanController);
    }

    @Override
    public void execute(final Context context, final List<AppClearInfo> list, final IExecListener<AppClearInfo, Long> listener, final TimeController execController) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // A null list runs as empty: both loops are skipped, and only onStart, onSuccess
                // and onComplete are posted.
                final int size = list == null ? 0 : list.size();
                long sum = 0;
                for (int i = 0; i < size; i++) {
                    // The total is summed up front so that onStart and every onProgress can report
                    // it.
                    sum += savingMinutes(list.get(i));
                }
                final long total = sum;
                post(context, listener == null ? null : new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(context, total, 0L);
                    }
                });
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                long saved = 0;
                for (int i = 0; i < size; i++) {
                    long start = System.currentTimeMillis();
                    final AppClearInfo info = list.get(i);
                    info.killBackground(context, am);
                    if (execController != null) {
                        // After each app, the controller is given the index, the count and this
                        // kill's duration in ms.
                        execController.throttle(i, size, System.currentTimeMillis() - start);
                    }
                    saved += savingMinutes(info);
                    final int index = i;
                    // These are copied into finals because the posted runnable runs later, after
                    // saved has moved on.
                    final long done = saved;
                    post(context, listener == null ? null : new Runnable() {
                        @Override
                        public void run() {
                            // Example with 3 apps: percent goes 33, 66, 100, and remaining is the
                            // total less the minutes saved so far.
                            listener.onProgress(context, index, size, (index + 1) * 100 / size, done, total - done, total, info);
                        }
                    });
                }
                final long finalSaved = saved;
                post(context, listener == null ? null : new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(context, total - finalSaved, total, finalSaved);
                    }
                });
                post(context, listener == null ? null : new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(context);
                    }
                });
            }
        });
    }

    /**
     * Drops null runnables, which is how a null listener silences every callback. It also skips
     * delivery when the context is no longer valid by the time the UI thread runs it.
     */
    private static void post(final Context context, final Runnable r) {
        if (r == null) {
            return;
        }
        ThreadUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (ContextCheckUtil.isContextValid(context)) {
                    r.run();
                }
            }
        });
    }

    /**
     * The apps are those of the memory scan, so is the score.
     */
    @Override
    public int calculateScore(Context context) {
        // A null context scores 0.
        return context == null ? 0 : MemoryManager.getInstance(context).calculateScore(context);
    }

    /**
     * The score as a fraction.
     */
    @Override
    public Float calculateFraction(Context context) {
        // Example: a score of 85 gives 0.85.
        return calculateScore(context) / 100f;
    }
}
