/*
 * Scan listener that forwards each of the four scan callbacks from a background scan to the
 * listener held by its AbsOptimizable$2 owner. It hops to the UI thread through
 * ThreadUtil.runOnUiThread. Each forwarded call first checks ContextCheckUtil.isValid at the
 * moment it runs on the UI thread, so callbacks queued while the context became invalid are
 * dropped silently. Arguments are captured as final values and passed through untouched.
 */
package com.renrafen.lib.systemcleaner.interf;

import android.content.Context;

import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.List;

public class AbsOptimizable$2$1 implements IScanListener<Object, Object> {
    /**
     * Read on each callback to reach scanTask.listener. That listener is dereferenced with no null
     * check, so the owner's listener must be set.
     */
    public final AbsOptimizable$2 scanTask;

    public AbsOptimizable$2$1(final AbsOptimizable$2 scanTask) {
        this.scanTask = scanTask;
    }

    @Override
    public void onScanOneStart(final Context context, final int type, final int n, final int n2, final Object o, final Object o2) {
        ThreadUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                // Checked inside the Runnable rather than before posting, because the context can
                // become invalid between posting and running.
                if (!ContextCheckUtil.isValid(context)) {
                    return;
                }
                scanTask.listener.onScanOneStart(context, type, n, n2, o, o2);
            }
        });
    }

    @Override
    public void onScanStart(final Context context) {
        ThreadUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (!ContextCheckUtil.isValid(context)) {
                    return;
                }
                scanTask.listener.onScanStart(context);
            }
        });
    }

    @Override
    public void onScanned(final Context context, final int type, final Object o, final List<Object> subItems) {
        ThreadUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (!ContextCheckUtil.isValid(context)) {
                    return;
                }
                scanTask.listener.onScanned(context, type, o, subItems);
            }
        });
    }

    @Override
    public void onScanning(final Context context, final int type, final int n, final int n2, final Object o, final Object o2, final Object o3) {
        ThreadUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (!ContextCheckUtil.isValid(context)) {
                    return;
                }
                scanTask.listener.onScanning(context, type, n, n2, o, o2, o3);
            }
        });
    }
}
