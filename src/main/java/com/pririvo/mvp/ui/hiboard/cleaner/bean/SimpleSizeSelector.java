/*
 * Holds a standalone junk entry whose name, size, icon and path are all set by the caller, along
 * with a plain checked flag. Because it is a leaf, a JunkGroup counts its size in totals and uses
 * its state when deriving the group state.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import android.graphics.drawable.Drawable;

import com.pririvo.mvp.ui.hiboard.cleaner.view.Parent;

public class SimpleSizeSelector implements SizeSelector {
    public final String name;
    public JunkGroup mParent;

    public boolean isSelected;
    public long size;
    public Drawable icon;
    public String path;

    public SimpleSizeSelector(String name) {
        this.name = name;
    }


    @Override
    public boolean multiPart() {
        return false;
    }

    @Override
    public int getSelectState() {
        return isSelected ? STATE_CHECKED : STATE_UNCHECKED;
    }

    @Override
    public void attachParent(Parent parent) {
        // Requires a JunkGroup parent; other Parent types throw ClassCastException.
        mParent = (JunkGroup) parent;
    }

    @Override
    public Parent getParent() {
        return mParent;
    }

    @Override
    public void setSelectState(int selectState) {
        // Any value other than STATE_CHECKED, including indeterminate, leaves the entry unchecked.
        isSelected = selectState == STATE_CHECKED;
    }

    @Override
    public long sizeOf() {
        return size;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String filePath() {
        return path;
    }

    /**
     * Changing the size later does not update a group's totalSize, which was adjusted when the
     * entry was added or toggled.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Drawable icon() {
        return icon;
    }

    public String getPath() {
        return path;
    }
}
