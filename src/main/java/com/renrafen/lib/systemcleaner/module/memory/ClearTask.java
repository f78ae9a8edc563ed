/*
 * Kills the background processes of a list of AppClearInfo entries on whatever thread runs it, and
 * reports to an optional IExecListener through the main thread. run totals the listed memory,
 * reads available memory and posts onStart. It then kills each entry in list order, pacing the
 * entries through the optional TimeController and posting onProgress after each one. Afterwards it
 * notifies MemoryManager, gives each OptListener the used-memory percentage, and posts onSuccess
 * and then onComplete.
 */
package com.renrafen.lib.systemcleaner.module.memory;

import android.app.ActivityManager;
import android.content.Context;

import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.Iterator;
import java.util.List;

public class ClearTask implements Runnable {
    private final MemoryManager manager;
    private final Context context;
    private final IExecListener listener;
    private final List list;
    private final TimeController controller;

    protected ClearTask(MemoryManager manager, List list,
                        Context context, IExecListener listener,
                        TimeController controller) {
        this.manager = manager;
        this.list = list;
        this.context = context;
        this.listener = listener;
        this.controller = controller;
    }

    @Override
    public void run() {
        // Sum of the memory of every non-null entry; onStart, onProgress and onSuccess all report
        // this total.
        Long total = 0L;
        for (int i = 0; i < list.size(); i++) {
            AppClearInfo info = (AppClearInfo) list.get(i);
            if (info != null) {
                total+=(info.getMemory());
            }
        }

        final Long totalMemory = total;
        // Available memory before any kill; it is subtracted from the reading after the loop to
        // give the freed amount.
        final Long before = manager.getAvailMemory(context);
        if (listener != null) {
            ThreadUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    listener.onStart(context, before, totalMemory);
                }
            });
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int index = 0;
        int size = list.size();

        Long clearedMemory = 0L;
        Iterator iterator = list.iterator();
        while (null != iterator && iterator.hasNext()) {
            long startClearTime = System.currentTimeMillis();
            final AppClearInfo info = (AppClearInfo) iterator.next();
            if (info == null) {
                continue;
            }

            info.killBackground(context, am);

            long clearTiming = System.currentTimeMillis() - startClearTime;
            if (controller != null) {
                // Sleeps between entries as the controller decides, with index as the turn and
                // size as the number of turns.
                controller.throttle(index, size, clearTiming);
            }

            clearedMemory += (info.getMemory());
            final Long clearedSoFar = clearedMemory;

            // Report progress on the UI thread.
            final int l = size;
            // Copied into finals so that the posted Runnable sees this entry's values when it runs
            // later on the main thread.
            final int k = index;
            if (listener != null && null != listener) {

                if (!ContextCheckUtil.isContextValid(context)) {
                    // Returning here ends run at once, so the remaining entries are not killed and
                    // neither onSuccess nor onComplete is posted.
                    return;
                }

                Runnable r;
                ThreadUtil.runOnUiThread(context,
                        r = new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.isContextValid(context)) {
                                    return;
                                }

                                // The percentage uses integer math: entry k=1 of l=4 gives 100*2/4
                                // = 50. Null entries skip the index increment, so when the list
                                // holds nulls the last report stays below 100.
                                listener.onProgress(context, k, l,
                                        100 * (k + 1) / l,
                                        clearedSoFar,
                                        totalMemory - clearedSoFar,
                                        totalMemory,
                                        info);
                            }
                        });
            }

            index++;
        }

        if (!list.isEmpty()) {
            MemoryManager.onMemoryCleared(manager);
        }

        // Report the used memory percentage after cleaning.
        for (final MemoryManager.OptListener temp : manager.optListeners) {
            // Reports used memory as a whole percent: 1 GB available of 4 GB total gives (1 -
            // 0.25) * 100 = 75.
            temp.onOpted((int) ((1-manager.getAvailMemory(context) * 1f / manager.getTotalMemory(context) * 1f) * 100));
        }

        final Long after = manager.getAvailMemory(context);

        if (listener != null) {
            ThreadUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(context, after, totalMemory,(after - before));
                }
            });

            // From a background thread both callbacks are posted to the same main-thread Handler,
            // so onComplete arrives after onSuccess.
            ThreadUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(context);
                }
            });
        }
    }
}
