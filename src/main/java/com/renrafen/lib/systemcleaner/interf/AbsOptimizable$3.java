/*
 * Background task behind computeScoreAsync. It computes the optimizer's score off the UI thread,
 * then posts either onSuccess with the score or onError with code -1, and finally onComplete, each
 * to the UI thread. Posts are queued in that order, so onComplete follows the success or error
 * call. Each call is skipped if the context is no longer valid when it runs.
 */
package com.renrafen.lib.systemcleaner.interf;

import android.content.Context;

import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

public class AbsOptimizable$3 implements Runnable {
    public final Context context;
    public final IDataResult result;
    public final AbsOptimizable optimizer;

    public AbsOptimizable$3(final AbsOptimizable optimizer, final Context context, final IDataResult result) {
        this.optimizer = optimizer;
        this.context = context;
        this.result = result;
    }

    @Override
    public void run() {
        final int score = this.optimizer.getScore(this.context);
        // Only 0 to 100 inclusive counts as valid. For example, 100 from a recent scan succeeds,
        // while -1 or 101 ends in onError.
        if (score >= 0 && score <= 100) {
            ThreadUtil.runOnUiThread(this.context, new Runnable() {
                @Override
                public void run() {
                    if (!ContextCheckUtil.isValid(context)) {
                        return;
                    }
                    AbsOptimizable$3.this.result.onSuccess(context, score);
                }
            });
        } else {
            ThreadUtil.runOnUiThread(this.context, new Runnable() {
                @Override
                public void run() {
                    if (!ContextCheckUtil.isValid(context)) {
                        return;
                    }
                    AbsOptimizable$3.this.result.onError(context, -1, "评分内部实现出现异常");
                }
            });
        }
        ThreadUtil.runOnUiThread(this.context, new Runnable() {
            @Override
            public void run() {
                if (!ContextCheckUtil.isValid(context)) {
                    return;
                }
                AbsOptimizable$3.this.result.onComplete(context);
            }
        });
    }
}
