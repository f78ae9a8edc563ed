/*
 * Two-way contract for the deep-clean screen. The presenter offers scanning and junk cleaning. The
 * view supplies one directory array per category and receives a running total with progress, a
 * completion callback for each category, and a final completion call.
 */
package com.pririvo.mvp.ui.deepclean.clean;

import android.app.Activity;

public interface BaseCleanContract {

    interface Presenter {
        void startScan();

        void startCleanJunk();
    }

    interface View {
        String[] getJunkPath();
        String[] getChatPicPath();
        String[] getSavePicPath();
        String[] getVideoPath();

        String[] getFilePath();
        String[] getEmojiPath();

        void updateAllSize(long size, int progress);

        void junkScanDone(long size);
        void chatPicScanDone(long size);

        void savePicScanDone(long size);
        void videoScanDone(long size);
        void fileScanDone(long size);
        void emojiScanDone(long size);

        void allScanDone();
        Activity getActivity();
    }
}
