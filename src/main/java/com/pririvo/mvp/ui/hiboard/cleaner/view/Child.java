package com.pririvo.mvp.ui.hiboard.cleaner.view;

/**
 * A row under a Parent in the expandable clean list; the parent attaches itself when the child is
 * added.
 */
public interface Child {
    void attachParent(Parent parent);

    Parent getParent();
}
