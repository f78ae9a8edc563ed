/*
 * Runnable that chains a scan and an execution on one thread. It runs the optimizer's scan,
 * relaying scan progress to the UI thread, then hands the scan result straight to executeAsync
 * together with the same listener and the exec controller. Each TimeController field goes only to
 * its matching phase. The fields are public and no constructor sets them, so all must be assigned
 * before run.
 */
package com.renrafen.lib.systemcleaner.interf;

import android.content.Context;

import com.renrafen.lib.systemcleaner.listener.IScanExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.List;

public class AbsOptimizable$5 implements Runnable {
    public Context context;
    public TimeController scanController;
    public TimeController execController;
    public IScanExecListener listener;
    public AbsOptimizable optimizer;

    @Override
    public void run() {
        // scan is called synchronously, so execution below starts only after scan returns. The
        // list it returns, which may be null, goes to executeAsync, and that method copies it when
        // it is not null.
        final List scanResult = optimizer.scan(context, new IScanListener() {
            @Override
            public void onScanOneStart(final Context context, final int type, final int position,
                                       final int position1, final Object data, final Object extra) {
                // A null listener makes every scan callback a no-op, but the scan and the
                // execution still run.
                if (listener == null) {
                    return;
                }
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        // Validity is tested when the posted Runnable runs on the UI thread, so
                        // once the context is invalidated during a scan, later callbacks are
                        // dropped.
                        if (!ContextCheckUtil.isValid(context))
                            return;
                        listener.onScanOneStart(context, type, position, position1, data, extra);
                    }
                });
            }

            @Override
            public void onScanStart(final Context context) {
                if (listener == null) {
                    return;
                }
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isValid(context))
                            return;
                        listener.onScanStart(context);
                    }
                });
            }

            @Override
            public void onScanned(final Context context, final int type, final Object data,
                                  final List subList) {
                if (listener == null) {
                    return;
                }
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isValid(context))
                            return;
                        listener.onScanned(context, type, data, subList);
                    }
                });
            }

            @Override
            public void onScanning(final Context context, final int type, final int totalChild,
                                   final int position, final Object data, final Object extra, final Object progress) {
                if (listener == null) {
                    return;
                }
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isValid(context))
                            return;
                        listener.onScanning(context, type, totalChild, position, data, extra, progress);
                    }
                });
            }
        }, scanController);
        // The IScanExecListener is also passed as the exec listener, so the same object that saw
        // the scan receives the execution callbacks.
        optimizer.executeAsync(context, scanResult, listener, execController);
    }
}
