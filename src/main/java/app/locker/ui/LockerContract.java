/*
 * Declares the presenter operations for the app-locker screen plus two nested interfaces: a data
 * source for the locked items, categories, app labels and locked packages, and the view the
 * presenter drives for progress, counts, steps, dialogs and lock results. LockerPresenter
 * implements the outer interface, receives a LockerView, and builds its own DataProvider.
 */
package app.locker.ui;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import app.lock.core.AppInfo2;
import app.lock.core.CategoryInfo;
import app.lock.core.ItemLabel;

import java.util.List;
import java.util.Set;

public interface LockerContract {
    interface DataProvider {
        List<AppInfo2> getLockedItems();

        List<CategoryInfo> getCategories();

        List<ItemLabel> getApps();

        Set<String> getLockedPackages();
    }

    interface LockerView {


        /**
         * LockerPresenter passes the current selection size here, or -1 when locking starts and
         * after loading outside guide mode.
         */
        void updateSelectedCount(int countLockAppNums);

        String getFrom();
        Activity getContext();
        void reset();

        void showProgress();

        void hideProgress();

        void showStep(int countStep);


        /**
         * Takes the outer contract, so the view can call back into selection and locking
         * operations.
         */
        void setPresenter(LockerContract presenter);

        void setAdapter(RecyclerView.Adapter<?> appList2Adpter);

        void notifyUnlocked(String label, String packageName);

        void showUnlockedItems(List<AppInfo2> adapterItems);

        void notifyLocked(String label, String packageName);




        /**
         * The presenter passes dialog codes 3 and 4 here with no extra arguments.
         */
        void showDialog(int guideDialog, String... args);
    }

    void unlockSelected();


    void selectPackage(String packageName);

    void deselectPackage(String packageName);

    void unlockPackage(String packageName);

    void requestLock(String packageName);

    void confirmSelection();

    void startLocking();

    void openSettings();

    void showTip();

    void searchApps(String text);



    void reportPermissionGranted(String from);

    void showPrompt(int E_GUIDE_DIALOG, Object... args);
}
