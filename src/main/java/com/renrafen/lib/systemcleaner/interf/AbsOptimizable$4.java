/*
 * Runnable that computes the optimizer's fraction on the thread that runs it. It posts onSuccess
 * for a value from 0 to 1, or onError with code -1 otherwise, then onComplete. All three go to the
 * UI thread, and each is guarded by a context validity check.
 */
package com.renrafen.lib.systemcleaner.interf;

import android.content.Context;

import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

public class AbsOptimizable$4 implements Runnable {
    /**
     * No constructor sets these fields, so context, result and optimizer must all be assigned
     * before run is called.
     */
    public Context context;
    public IDataResult result;
    public AbsOptimizable optimizer;

    @Override
    public void run() {
        // calculateFraction returns a boxed Float, so a null return throws here on unboxing.
        final float fraction = this.optimizer.calculateFraction(this.context);
        if (fraction < 0.0f || fraction > 1.0f) {
            ThreadUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    if (!ContextCheckUtil.isValid(context)) {
                        return;
                    }
                    AbsOptimizable$4.this.result.onError(context, -1, "评分内部实现出现异常");
                }
            });
        } else {
            ThreadUtil.runOnUiThread(this.context, new Runnable() {
                @Override
                public void run() {
                    if (!ContextCheckUtil.isValid(context)) {
                        return;
                    }
                    AbsOptimizable$4.this.result.onSuccess(context, fraction);
                }
            });
        }
        ThreadUtil.runOnUiThread(this.context, new Runnable() {
            @Override
            public void run() {
                if (!ContextCheckUtil.isValid(context)) {
                    return;
                }
                AbsOptimizable$4.this.result.onComplete(context);
            }
        });
    }
}
