/*
 * Pairs the big-file screen's view callbacks with the presenter actions the screen triggers.
 * BigFileActivity implements View and calls BigFilePresenter through Presenter.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import com.pririvo.mvp.model.BigFileModel;

import app.cleaner.core.bigfile.BigFileInfo;

import java.util.List;
import java.util.Set;

public class BigFileContract {

    /**
     * Implemented by BigFileActivity to receive scan results, list changes, the clean start and
     * init failure.
     */
    interface View {
        void onBigFilesScanFinished(List<BigFileModel> models);
        void startClean(Set<String> paths);
        void onBigFileEmitOne(BigFileInfo bigFile);
        void initFailed();
        void onBigFileDataChanged(boolean isClean, String type, List<BigFileModel> models);
    }

    interface Presenter {
        void start();
        void sort();
        void showFileType();
        void showConfimDialog(List<BigFileModel> mBigFileInfos);
        void stopScan();
    }
}
