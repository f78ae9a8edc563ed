package com.pririvo.mvp.ui.hiboard.cleaner.view;

import java.util.List;

/**
 * A row of the expandable clean list that holds children.
 */
public interface Parent {
    boolean isExpand();

    /** False while the parent has nothing to act on. */
    boolean enable();

    List<? extends Child> getChildren();

    int getChildCount();
}
