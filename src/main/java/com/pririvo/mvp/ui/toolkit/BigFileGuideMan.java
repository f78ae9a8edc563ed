/*
 * Holds a big-file list and a similar-picture item in one static instance, so one screen can set
 * them and another read them later.
 */
package com.pririvo.mvp.ui.toolkit;

import com.pririvo.mvp.model.BigFileModel;

import app.cleaner.core.similar.SimilarItem;

import java.util.List;

public class BigFileGuideMan {

    public List<BigFileModel> mBigFiles;
    public SimilarItem picSimilarGuideInfo;

    /**
     * Created when the class loads and returned by every getInstance call; getters give null until
     * a setter has run.
     */
    public static final BigFileGuideMan sGlobalConfig = new BigFileGuideMan();

    public static BigFileGuideMan getInstance() {
        return sGlobalConfig;
    }

    public List<BigFileModel> getBigFileModelList() {
        return mBigFiles;
    }


    public void setBigFileModelList(List<BigFileModel> mBigFiles) {
        this.mBigFiles = mBigFiles;
    }

    public SimilarItem getPicSimilarGuideInfo() {
        return picSimilarGuideInfo;
    }

    public void setPicSimilarGuideInfo(SimilarItem picSimilarGuideInfo) {
        this.picSimilarGuideInfo = picSimilarGuideInfo;
    }
}
