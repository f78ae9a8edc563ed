package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;

import java.util.List;
import java.util.Set;

/**
 * manager the junk files.
 */
public interface CleanContract {

  /**
   * Holds the scan data: the junk groups, the checked paths, and an optional sham size and package
   * name that must be set before start.
   */
  interface Model {

    void start();

    void terminate();

    /**
     * all the junk group
     */
    List<JunkGroup> prepareGroups();

    /**
     * junk checked in groups.
     */
    Set<String> getCheckedPath();

    boolean hasCheckedFiles();

    void setRandomShamData(long randomShamData);

    long getRandomShamData();

    String getShamPkgName();

    void setShamPkgName(String packageName);
  }

  /**
   * refreshDisplay may be called many times during a scan. onErrorHappenedWhenScan may arrive off
   * the main thread.
   */
  interface UI {

    Activity getContext();

    /**
     * setting up the reference of Presenter.
     */
    void attachPresenter(Presenter presenter);

    /**
     * set up the components.
     */
    void setUpComponents(RecyclerView.Adapter adapter);

    /**
     * set up the tool bar.
     */
    void setSupportActionBar();

    /**
     * close the screen.
     */
    void terminate();

    /**
     * when start to scan.
     */
    void onStartScan();

    /**
     * when the scan action has been completed.
     */
    void onCompletedScanJunk(long totalSize);

    /**
     * when failed to scan.
     */
    void onErrorHappenedWhenScan();

    /**
     * getting various of status when scanning.
     */
    void refreshDisplay(long junkSize, boolean hadCheckedFiles,
                        long shouldProgress, String pathElement);

    /**
     * handle to deal with the checked callback.
     */
    void startClean(Set<String> cachePaths, long shouldResultSize);

    /**
     * disable the default item animation.
     */
    void disableAnimation();
  }

  /**
   * startClean receives the same entry source string the UI uses for its own tracking.
   */
  interface Presenter {

    void start();

    void terminate();

    void startClean(String come_from);
  }
}
