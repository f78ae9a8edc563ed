/*
 * Walks the given folders on a background thread, keeps the files that match the requested
 * category, sorts them newest first and splits them into four age groups for the details screen.
 * scanDirectoryFiles fills allFileList and must run before loadMore, which reuses that list.
 * getResultList groups every collected file on each call; the page counters only decide when the
 * view is told loading has ended. startClean marks the app's cached size on DeepCleanActivity as
 * -1 and hands the selection to JunkCleanMan.
 */
package com.pririvo.mvp.ui.deepclean.details;

import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.systemcleaner.module.cache.FileUtil;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.mvp.ui.deepclean.DeepCleanActivity;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileInfo;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileResult;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.JunkCleanMan;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CleanDetailsPresenter implements CleanDetailsContract.Presenter {
    public CleanDetailsContract.View view;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled by the scanDirectoryFiles worker and read by every getResultList call.
     */
    public List<CleanFileInfo> allFileList = new ArrayList<>();
    /**
     * With 250 files the end check is 100 > 250, then 200 > 250, then 300 > 250, so the third call
     * sets isLoadMoreEnd; with 80 files the first call does.
     */
    public int PAGE_SIZE = 100;
    public int PAGE_INDEX = 0;
    public boolean isLoadMoreEnd = false;

    public int type;
    /**
     * "qq" or "WeChat": whose cached folder size a clean makes stale.
     */
    public String appType;

    public CleanDetailsPresenter(CleanDetailsContract.View view, String appType) {
        this.view = view;
        this.appType = appType;
    }

    @Override
    public void loadMore() {
        // getResultList runs off the main thread; the end flag is read on the main thread when the
        // posted runnable runs.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            List<CleanFileResult> fileResults = getResultList();
            handler.post(() -> {
                if (isLoadMoreEnd) {
                    view.loadMoreEnd(fileResults);
                } else {
                    view.loadMoreComplete(fileResults);
                }
            });
        });
        executor.shutdown();
    }

    @Override
    public void scanDirectoryFiles(String[] paths, int type) {
        // Kept in a field because getDirectoryFiles filters by it during the recursive walk.
        this.type = type;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            for (String path : paths) {
                File filePath = new File(path);
                getDirectoryFiles(filePath, allFileList);
            }

            // Newest files first.
            Collections.sort(allFileList, (cleanFileInfo, t1) -> {
                // Explicit comparisons sort by descending time; subtracting the two longs and
                // casting to int could overflow and flip the order.
                if (cleanFileInfo.getCreateTime() < t1.getCreateTime()) {
                    return 1;
                } else if (cleanFileInfo.getCreateTime() == t1.getCreateTime()) {
                    return 0;
                } else {
                    return -1;
                }
            });

            List<CleanFileResult> fileResults = getResultList();
            handler.post(() -> view.scanDirectoryFilesDone(fileResults));
        });
        executor.shutdown();
    }

    private void getDirectoryFiles(File filePath, List<CleanFileInfo> result) {
        // Names starting with a dot are skipped, whether files or whole folders, including the
        // root paths passed in.
        if (filePath.getName().indexOf(".") == 0) {
            return;
        }

        if (filePath.isDirectory()) {
            File[] files = filePath.listFiles();
            // listFiles returns null when the folder cannot be listed, so it is treated as empty.
            if (files == null) {
                return;
            }
            for (File file : files) {
                getDirectoryFiles(file, result);
            }
        } else {
            // A path that does not exist is not a directory either, so it reaches this branch and
            // is dropped here.
            if (!filePath.exists()) {
                return;
            }

            boolean isNeedScan = false;

            // TYPE_FILE accepts every file; the other types filter by FileUtil checks or the emoji
            // name test, and any other type value collects nothing.
            if (type == CleanDetailsActivity.TYPE_IMAGE && FileUtil.isImageFile(filePath)) {
                isNeedScan = true;
            } else if (type == CleanDetailsActivity.TYPE_VIDEO && FileUtil.isVideoFile(filePath)) {
                isNeedScan = true;
            } else if (type == CleanDetailsActivity.TYPE_FILE) {
                isNeedScan = true;
            } else if (type == CleanDetailsActivity.TYPE_WX_EMOJI && isWXEmojiFile(filePath)) {
                isNeedScan = true;
            }

            if (!isNeedScan) {
                return;
            }

            CleanFileInfo cleanFile = new CleanFileInfo();
            cleanFile.setFilePath(filePath.getAbsolutePath());
            cleanFile.setFileName(filePath.getName());
            // The "create time" is the last-modified time, and both the sort and the age groups
            // use it.
            cleanFile.setCreateTime(filePath.lastModified());
            cleanFile.setFileSize(FileUtil.getFileSize(filePath));
            result.add(cleanFile);
        }
    }

    private boolean isWXEmojiFile(File filePath) {
        String fileName = filePath.getName();
        // True when "_cover" appears anywhere in the file name.
        return fileName.lastIndexOf("_cover") != -1;
    }

    private List<CleanFileResult> getResultList() {
        List<CleanFileResult> fileResults = new ArrayList<>();

        if (PAGE_INDEX * PAGE_SIZE + PAGE_SIZE > allFileList.size()) {
            isLoadMoreEnd = true;
        }
        PAGE_INDEX++;

        List<CleanFileInfo> fileInfos = allFileList;
        List<BaseNode> weekList = new ArrayList<>();
        List<BaseNode> monthList = new ArrayList<>();
        List<BaseNode> threeMonthList = new ArrayList<>();
        List<BaseNode> threeMonthOutList = new ArrayList<>();

        // Cutoffs are 7, 30 and 90 days before now, compared with a strict ">": a file modified 10
        // days ago fails the week test but passes the month test, so it goes to monthList.
        long currentTimeMillis = System.currentTimeMillis();
        long weekTimeMillis = currentTimeMillis - TimeUnit.DAYS.toMillis(7);
        long monthTimeMillis = currentTimeMillis - TimeUnit.DAYS.toMillis(30);
        long threeMonthTimeMillis = currentTimeMillis - TimeUnit.DAYS.toMillis(90);

        for (CleanFileInfo info : fileInfos) {
            if (info.getCreateTime() > weekTimeMillis) {
                weekList.add(info);
            } else if (info.getCreateTime() > monthTimeMillis) {
                monthList.add(info);
            } else if (info.getCreateTime() > threeMonthTimeMillis) {
                threeMonthList.add(info);
            } else {
                threeMonthOutList.add(info);
            }
        }

        // Empty groups are left out, so the view gets only sections that hold files, in the order
        // week, month, three months, older.
        if (weekList.size() > 0) {
            fileResults.add(new CleanFileResult(view.getActivity().getString(R.string.one_week), weekList, CleanFileResult.TIME_ONE_WEEK));
        }

        if (monthList.size() > 0) {
            fileResults.add(new CleanFileResult(view.getActivity().getString(R.string.one_month), monthList, CleanFileResult.TIME_ONE_MONTH));
        }

        if (threeMonthList.size() > 0) {
            fileResults.add(new CleanFileResult(view.getActivity().getString(R.string.three_month), threeMonthList, CleanFileResult.TIME_THREE_MONTH));
        }

        if (threeMonthOutList.size() > 0) {
            fileResults.add(new CleanFileResult(view.getActivity().getString(R.string.three_month_out), threeMonthOutList, CleanFileResult.TIME_THREE_MONTH_OUT));
        }
        return fileResults;
    }

    @Override
    public void startClean(Set<String> selectedFiles, long selectSize) {
        // Only an exact "WeChat" resets wxTempSize; any other appType, including null, resets
        // qqTempSize.
        if ("WeChat".equals(appType)) {
            DeepCleanActivity.wxTempSize = -1;
        } else {
            DeepCleanActivity.qqTempSize = -1;
        }
        JunkCleanMan.prepareCachePath(selectedFiles);
        // The result screen opens only while the app has at least one activity, tagged
        // "deep_clean_details" with the selected size and the current time.
        if (CleanApplication.getInstance().getActivityCount() != 0) {
            CleanResultActivity.launch(view.getActivity(), selectSize, "deep_clean_details", System.currentTimeMillis());
        }
    }
}
