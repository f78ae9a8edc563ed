/*
 * Orders BigFileModel items by the name or size of their BigFileInfo, in one of four modes fixed
 * at construction. Both models must carry a BigFileInfo, and name modes also need a name.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import com.pririvo.mvp.model.BigFileModel;

import app.cleaner.core.bigfile.BigFileInfo;

import java.util.Comparator;

public class BigFileComparator implements Comparator<BigFileModel> {
    /**
     * Any value other than the name modes and TYPE_SMALL_FILE sorts largest first.
     */
    public int comparType = TYPE_LARGE_FILE;
    public BigFileComparator(int type) {
        comparType = type;
    }

    public static final int TYPE_FILE_NAME_A_Z = 1;

    public static final int TYPE_FILE_NAME_Z_A = 2;

    public static final int TYPE_LARGE_FILE = 3;

    public static final int TYPE_SMALL_FILE = 4;

    /**
     * Names are compared after lowercasing with the default locale, so case does not affect order.
     * Sizes use Long.compare, which avoids subtraction overflow.
     */
    @Override
    public int compare(BigFileModel bigFileModel, BigFileModel t1) {
        BigFileInfo bigFile1 = bigFileModel.getBigFile();
        BigFileInfo bigFile2 = t1.getBigFile();

        if (comparType == TYPE_FILE_NAME_A_Z) {
            return bigFile1.getName().toLowerCase().compareTo(bigFile2.getName().toLowerCase());
        } else if (comparType == TYPE_FILE_NAME_Z_A) {
            return bigFile2.getName().toLowerCase().compareTo(bigFile1.getName().toLowerCase());
        } else if (comparType == TYPE_SMALL_FILE) {
            return Long.compare(bigFile1.getSize(), bigFile2.getSize());
        } else {
            return Long.compare(bigFile2.getSize(), bigFile1.getSize());
        }
    }

}
