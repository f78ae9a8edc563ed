/*
 * Defines the two-way contract for the details screen: the presenter pushes grouped results,
 * paging state and delete-button state through View on the main thread, and the view asks the
 * Presenter to scan, load more and clean.
 */
package com.pririvo.mvp.ui.deepclean.details;

import android.app.Activity;

import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileResult;

import java.util.List;
import java.util.Set;

public interface CleanDetailsContract {

    interface View {

        Activity getActivity();

        void scanDirectoryFilesDone(List<CleanFileResult> fileResults);

        void loadMoreComplete(List<CleanFileResult> fileResults);

        void loadMoreEnd(List<CleanFileResult> fileResults);

        void changeDeleteButtonStatus(boolean isEnable);

        void updateDeleteButtonSize(long size);

    }

    interface Presenter {
        void loadMore();

        void scanDirectoryFiles(String[] path, int type);

        void startClean(Set<String> selectedFiles, long selectSize);
    }
}
