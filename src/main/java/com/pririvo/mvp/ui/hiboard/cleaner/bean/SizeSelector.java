/*
 * Common contract for entries that a JunkGroup can select, sum and display, with three check
 * states stored as ints.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import android.graphics.drawable.Drawable;

import com.pririvo.mvp.ui.hiboard.cleaner.view.Child;

public interface SizeSelector extends Child {
    int STATE_UNCHECKED = 0;
    int STATE_CHECKED = 1;
    int STATE_INDETERMINE = 2;

    boolean multiPart();

    int getSelectState();

    void setSelectState(int checked);

    long sizeOf();

    String name();

    String filePath();

    Drawable icon();
}
