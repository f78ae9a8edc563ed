package app.cleaner.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import scan.junk.JunkScannerImpl;

/**
 * A scan over the files of external storage. Items found go out through publishProgress, so the
 * listener hears them on the UI thread; the walk ends early once stopped is set or the task is
 * cancelled.
 */
public abstract class StorageScanTask<Progress, Result> extends AsyncTask<Void, Progress, Result> {
    public volatile boolean stopped;

    /**
     * Taken when the task is made: the scanner drops its context when a scan is stopped.
     */
    public final Context context = JunkScannerImpl.getAppContext();

    public static File storageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    public boolean isStopped() {
        return stopped || isCancelled();
    }

    /**
     * Visits every file under dir, depth first, in the folders that enter accepts.
     */
    public void walk(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isStopped()) {
                return;
            }
            if (file.isDirectory()) {
                if (enter(file)) {
                    walk(file);
                }
            } else {
                onFile(file);
            }
        }
    }

    public boolean enter(File dir) {
        return true;
    }

    public void onFile(File file) {
    }
}
