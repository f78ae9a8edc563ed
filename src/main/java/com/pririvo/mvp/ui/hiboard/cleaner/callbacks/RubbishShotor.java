package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;

/**
 * What the junk scan (CleanModel) tells its presenter: each item found with its group, the end of
 * the scan, or its failure.
 */
public interface RubbishShotor {
    void onAllCompleted();

    void onEmitOne(JunkGroup group, SizeSelector item);

    void onInterrupted(int code, Throwable error);
}
