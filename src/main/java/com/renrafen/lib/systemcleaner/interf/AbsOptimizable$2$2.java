/*
 * Runnable that reports a failed data fetch to its owner's result callback with code -2 and a
 * fixed message. It does so only while the owner's context is still valid and a result callback
 * exists.
 */
package com.renrafen.lib.systemcleaner.interf;

import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;

public class AbsOptimizable$2$2 implements Runnable {
    public final AbsOptimizable$2 scanTask;

    public AbsOptimizable$2$2(final AbsOptimizable$2 scanTask) {
        this.scanTask = scanTask;
    }

    @Override
    public void run() {
        if (!ContextCheckUtil.isValid(scanTask.context)) {
            return;
        }
        if (scanTask.result != null) {
            scanTask.result.onError(scanTask.context, -2, "\u83b7\u53d6\u6570\u636e\u5f02\u5e38\u4e86");
        }
    }
}
