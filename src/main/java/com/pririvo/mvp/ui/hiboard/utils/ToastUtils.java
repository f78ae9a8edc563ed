/*
 * Shows short toasts on the main thread from any thread; without a global context the toast is
 * dropped.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.content.Context;
import android.widget.Toast;

import com.renrafen.lib.config.GlobalConfig;

import app.executor.AsyncRunner;

/**
 * Short toasts on the application context, from any thread.
 */
public class ToastUtils {

    public static void show(final CharSequence text) {
        // Read on the calling thread before posting, so the null check covers the context the
        // runnable uses.
        final Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null) {
            return;
        }
        AsyncRunner.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context != null) {
            // The text is resolved here and then goes through the same main-thread path.
            show(context.getText(resId));
        }
    }
}
