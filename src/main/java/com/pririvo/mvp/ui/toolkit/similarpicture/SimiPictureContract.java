/*
 * Defines the two sides of the similar-photo screen. Both interfaces are package-private, so only
 * classes in this package can implement them.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import app.cleaner.core.similar.PhotoInfo;
import app.cleaner.core.similar.SimilarItem;

import java.util.List;
import java.util.Set;

public class SimiPictureContract {

    interface View{
        void onDataLoaded(List<SimilarItem> list);

        /**
         * Size comes before count; the presenter passes mTotalSize and then mSelectedCount.
         */
        void onTotalSizeChanged(long selectSize, long selectCount);

        void startClean(Set<String> set, long mTotalSize);

        void onDataChanged();
    }
    interface Presenter{
        void start();

        void stopScan();

        void onSwitchChanged(boolean isChecked, List<SimilarItem> list);

        Set<String> getSelectedPaths(List<PhotoInfo> photos);

        void showConfimDialog(List<PhotoInfo> photos);
    }
}
