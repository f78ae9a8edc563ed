package com.renrafen.lib.systemcleaner.interf;

import android.content.Context;

import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.time.TimeController;

import java.util.List;

/**
 * An optimizer that scans for items of type Data and executes on them, reporting amounts as Unit.
 */
public interface IOptimizable<Data, Unit> {

    /**
     * Executes on a copy of data; the listener hears start, progress, success and completion.
     */
    void executeAsync(Context context, List<Data> data, IExecListener<Data, Unit> listener, TimeController execController);

    /**
     * Whether a scan now would find anything to execute on.
     */
    boolean hasCleanableItems(Context context);

    /**
     * Computes the score (0 to 100, 100 meaning nothing to do) off the UI thread.
     */
    void computeScoreAsync(Context context, IDataResult<Integer> result);
}
