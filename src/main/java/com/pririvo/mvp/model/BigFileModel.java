/*
 * Pairs a BigFileInfo with a selection flag, so each large-file entry can carry whether it is
 * ticked; both fields are public as well as reachable through their accessors.
 */
package com.pririvo.mvp.model;

import app.cleaner.core.bigfile.BigFileInfo;

public class BigFileModel {
    public BigFileInfo bigFile;
    public boolean isSelected;

    public BigFileInfo getBigFile() {
        return bigFile;
    }

    public void setBigFile(BigFileInfo bigFile) {
        this.bigFile = bigFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
