package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

/**
 * A group header's check mark was tapped; state is the group's state before the tap.
 */
public interface OnGroupCheckChangedListener {
    void onGroupCheckedChanged(int flatPosition, int groupPosition, int state);
}
