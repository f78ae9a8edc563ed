/*
 * Cleans app junk and scores storage health from a junk scan, reporting cleaning progress through
 * an exec listener. Callers obtain the shared instance from getInstance. scan hands the work to
 * AppJunkUtil.scanJunk, and calculateScore reruns that scan synchronously without a listener.
 * execute runs the cleaning loop through ThreadUtil.execute and posts each listener call to the UI
 * thread with ThreadUtil.runOnUiThread. The calls come in the order onStart, one onProgress per
 * item, then onSuccess and onComplete.
 */
package com.renrafen.lib.systemcleaner.module.cache;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.RequiresPermission;

import com.renrafen.lib.systemcleaner.interf.AbsOptimizable;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.List;

/**
 * The generic arguments make AppJunk the item type and Long the amount type, which here carries
 * sizes from AppJunk.getSize and FileUtil storage readings.
 */
public class JunkManager extends AbsOptimizable<AppJunk, Long> {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * object to other threads.
     */
    public static volatile JunkManager instance;

    public JunkManager(Context context) {
    }

    @RequiresPermission(allOf = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public static JunkManager getInstance(Context context) {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each building one. Only the first caller's context is
        // used; later arguments are ignored.
        if (instance == null) {
            synchronized (JunkManager.class) {
                if (instance == null) {
                    instance = new JunkManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<AppJunk> scan(Context context, IScanListener<AppJunk, Long> iScanListener, TimeController timeController) {
        return AppJunkUtil.scanJunk(context, iScanListener, timeController);
    }

    @Override
    public int calculateScore(Context context) {
        if (context == null) {
            return 0;
        }
        // This runs a full synchronous scan on the calling thread, with no listener and no
        // throttling.
        List<AppJunk> list = scan(context, null, null);
        if (list == null || list.isEmpty()) {
            return 100;
        } else {
            // Each junk entry costs 5 points, so 3 entries give 100 - 15 = 85 and 8 give 60. From
            // 9 entries up the score stays at 40.
            if (list.size() < 9) {
                return 100 - list.size() * 5;
            } else {
                return 40;
            }
        }
    }

    @Override
    public Float calculateFraction(Context context) {
        // Gives the share of storage that is free, divided in double and then narrowed to float,
        // so 16 available over 64 total gives 0.25.
        return (float) ((double) FileUtil.getAvailableStorage(context) / FileUtil.getTotalStorage(context));
    }

    @Override
    public void execute(final Context context, final List<AppJunk> list, final IExecListener<AppJunk, Long> iExecOneListener, final TimeController timeController) {
        // With nothing to clean, a listener still receives onStart, onSuccess and onComplete with
        // zero amounts, so callers can wait for onComplete in every case.
        if (context == null || list == null) {
            if (iExecOneListener != null) {
                final Long availableStorage = FileUtil.getAvailableStorage(context);
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isContextValid(context)) {
                            return;
                        }
                        iExecOneListener.onStart(context, availableStorage, 0L);
                    }
                });
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isContextValid(context)) {
                            return;
                        }
                        iExecOneListener.onSuccess(context, availableStorage, 0L, 0L);
                    }
                });
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isContextValid(context)) {
                            return;
                        }
                        iExecOneListener.onComplete(context);
                    }
                });
            }
            return;
        }
        // Sizing, cleaning and throttling all run off the UI thread, and only the listener calls
        // are posted back to it.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                //计算被选中文件的大小
                Long total = 0L;
                // Sums the sizes of the non-null items before any cleaning. This total is reported
                // unchanged in onStart, onProgress and onSuccess.
                for (int i = 0; i < list.size(); i++) {
                    AppJunk appJunk = list.get(i);
                    if (appJunk != null) {
                        total += appJunk.getSize();
                    }
                }
                final Long finalTotal = total;

                // Free space before cleaning is kept so that onSuccess can report how much space
                // was regained.
                final Long startAvailableSize = FileUtil.getAvailableStorage(context);

                if (iExecOneListener != null) {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            iExecOneListener.onStart(context, startAvailableSize, finalTotal);
                        }
                    });
                }

                // size includes null entries, so the percentage reaches 100 only at the last list
                // position. For example, position 2 of 4 gives (2 + 1) * 100 / 4 = 75.
                final int size = list.size();
                int index = 0;
                long startTime;
                long endTime;
                long cleanedSize = 0;
                for (AppJunk junk : list) {
                    // Null entries still advance index, which keeps reported indices matched to
                    // list positions.
                    if (junk == null) {
                        index++;
                        continue;
                    }

                    startTime = System.currentTimeMillis();
                    junk.clean(context);
                    // getSize is read after clean has run, and only non-negative values are added
                    // to cleanedSize.
                    if (junk.getSize() >= 0) {
                        cleanedSize += junk.getSize();
                    }
                    endTime = System.currentTimeMillis();
                    //加入时间控制
                    if (timeController != null) {
                        // The time controller receives this item's position and its measured
                        // cleaning time, and it can pace the loop from them.
                        timeController.throttle(index, size, endTime - startTime);
                    }

                    // An invalid context ends the whole run, so neither onSuccess nor onComplete
                    // is posted.
                    if (!ContextCheckUtil.isContextValid(context)) {
                        return;
                    }

                    if (iExecOneListener != null) {
                        // The values are copied into finals because the Runnable runs later on the
                        // UI thread, while cleanedSize and index keep changing.
                        final Long finalCleanedSize = cleanedSize;
                        final int finalIndex = index;
                        final AppJunk finalJunk = junk;
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.isContextValid(context)) {
                                    return;
                                }
                                iExecOneListener.onProgress(
                                        context,
                                        finalIndex,
                                        size,
                                        (finalIndex + 1) * 100 / size,
                                        finalCleanedSize,
                                        finalTotal - finalCleanedSize,
                                        finalTotal,
                                        finalJunk);
                            }
                        });
                    }

                    index++;
                }

                if (iExecOneListener != null) {
                    // Free space is read again after the loop. onSuccess reports it along with its
                    // difference from the starting reading, which is the space regained.
                    final long endAvailableSize = FileUtil.getAvailableStorage(context);
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.isContextValid(context)) {
                                return;
                            }
                            iExecOneListener.onSuccess(
                                    context,
                                    endAvailableSize,
                                    finalTotal,
                                    endAvailableSize - startAvailableSize);
                        }
                    });

                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.isContextValid(context)) {
                                return;
                            }
                            iExecOneListener.onComplete(context);
                        }
                    });
                }
            }
        });
    }
}
