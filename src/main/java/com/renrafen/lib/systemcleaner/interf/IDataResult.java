package com.renrafen.lib.systemcleaner.interf;

import android.content.Context;

/**
 * Result of an asynchronous call, delivered on the UI thread: onSuccess or onError, then
 * onComplete.
 */
public interface IDataResult<T> {

    void onSuccess(Context context, T data);

    void onError(Context context, int code, String msg);

    void onComplete(Context context);
}
