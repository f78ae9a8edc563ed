package com.renrafen.lib.systemcleaner.listener;

import android.content.Context;

/**
 * Execution callbacks of an optimizer, in its Unit: onStart, one onProgress per item, then
 * onSuccess (or onError) and onComplete.
 */
public interface IExecListener<Data, Unit> {

    void onStart(Context context, Unit before, Unit total);

    void onProgress(Context context, int index, int count, int percent, Unit done, Unit remaining, Unit total, Data item);

    void onSuccess(Context context, Unit after, Unit total, Unit change);

    void onComplete(Context context);

    void onError(Context context, int code, String msg);
}
