/*
 * Deletes a shared set of paths. prepareCachePath replaces the static set. clean walks that set on
 * a new thread, reports each non-null path to the dispatcher before deleting it, then signals
 * completion. Image paths go through FileCleaner.cleanImage and all other paths through
 * deleteFile.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import com.pririvo.CleanApplication;
import com.pririvo.app.utils.CleanToolUtils;

import storage.file.clean.util.FileCleaner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 清理管理人
 */
public class JunkCleanMan {

    /**
     * Filled only by prepareCachePath. Being a HashSet, duplicates collapse and iteration order is
     * unspecified.
     */
    public static final Set<String> mCleanPath = new HashSet<>();

    public static void clean(final CleanDispatcher dispatcher) {
        // With no paths, completion is reported synchronously on the caller's thread and no thread
        // is started.
        if (mCleanPath.isEmpty()) {
            if (dispatcher != null) {
                dispatcher.onCleanCompleted();
            }
            return;
        }
        new Thread(() -> {
            for (String path : mCleanPath) {
                if (path == null) {
                    continue;
                }
                if (dispatcher != null) {
                    // Reported before the existence check, so paths that are already gone are
                    // still shown.
                    dispatcher.processCleanFile(path);
                }
                File cache = new File(path);
                if (cache.exists()) {
                    try {
                        if (CleanToolUtils.isImage(path)) {
                            FileCleaner.cleanImage(path, CleanApplication.getContext());
                        } else {
                            FileCleaner.deleteFile(cache);
                        }
                    } catch (Throwable th) {
                    }
                }

            }
            // Runs on the worker thread after the last path.
            if (dispatcher != null) {
                dispatcher.onCleanCompleted();
            }
        }).start();

    }

    public static void prepareCachePath(Set<String> cachePath) {
        // Cleared first, so a null argument leaves the set empty and the next clean completes
        // immediately.
        mCleanPath.clear();
        if (cachePath != null) {
            mCleanPath.addAll(cachePath);
        }
    }


    /**
     * Callbacks may arrive on the worker thread, or on the caller's thread when the set is empty.
     */
    public static interface CleanDispatcher {
        void processCleanFile(String cleanPath);

        void onCleanCompleted();
    }

}
