/*
 * Runs one scan of an AbsOptimizable and posts its outcome to the UI thread. A RuntimeException
 * from scan counts the same as a null list: both post the AbsOptimizable$2$2 error. On a non-null
 * list the optimizer's last time is updated before onSuccess is posted, and onComplete is posted
 * last in either case. Each posted callback checks at delivery time that result is set and the
 * context is still valid.
 */
package com.renrafen.lib.systemcleaner.interf;

import android.content.Context;

import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.List;

/**
 * The scan that AbsOptimizable.scanAsync runs off the UI thread. The listener hears the scan
 * through AbsOptimizable$2$1 on the UI thread; the result then gets onSuccess with the list, or
 * the AbsOptimizable$2$2 error when the scan gave none, and onComplete.
 */
public class AbsOptimizable$2 implements Runnable {
    public final AbsOptimizable optimizer;
    public final Context context;
    public final IScanListener listener;
    public final TimeController scanController;
    public final IDataResult result;

    public AbsOptimizable$2(AbsOptimizable optimizer, Context context, IScanListener listener,
                            TimeController scanController, IDataResult result) {
        this.optimizer = optimizer;
        this.context = context;
        this.listener = listener;
        this.scanController = scanController;
        this.result = result;
    }

    @Override
    public void run() {
        List list;
        try {
            // The listener is wrapped only when one is given; otherwise scan receives null.
            list = optimizer.scan(context, listener == null ? null : new AbsOptimizable$2$1(this), scanController);
        } catch (RuntimeException e) {
            e.printStackTrace();
            list = null;
        }
        if (list == null) {
            ThreadUtil.runOnUiThread(context, new AbsOptimizable$2$2(this));
        } else {
            // Only a successful scan counts as a fresh optimization time.
            optimizer.updateLastTime();
            // This effectively final copy is needed because list is assigned in two branches and
            // the runnable captures it.
            final List data = list;
            ThreadUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    if (result != null && ContextCheckUtil.isValid(context)) {
                        result.onSuccess(context, data);
                    }
                }
            });
        }
        ThreadUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (result != null && ContextCheckUtil.isValid(context)) {
                    result.onComplete(context);
                }
            }
        });
    }
}
