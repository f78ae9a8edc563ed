package com.renrafen.lib.systemcleaner.listener;

import android.content.Context;

import java.util.List;

/**
 * Scan callbacks. index counts the items reported so far, count is the number expected and percent
 * is the share done; amounts are in the optimizer's Unit.
 */
public interface IScanListener<Data, Unit> {

    void onScanStart(Context context);

    /**
     * An item is about to be measured; total holds the amount of the items before it.
     */
    void onScanOneStart(Context context, int index, int count, int percent, Unit total, Data item);

    /**
     * An item was measured: amount is its own, total the running sum including it.
     */
    void onScanning(Context context, int index, int count, int percent, Unit amount, Unit total, Data item);

    void onScanned(Context context, int count, Unit total, List<Data> items);
}
