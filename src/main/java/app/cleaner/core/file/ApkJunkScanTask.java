/*
 * Runs one storage-wide walk that sorts files by extension into three kinds: apk, log, and tmp or
 * temp. Each kind is published as its own JunkItem subclass and dispatched on the UI thread to the
 * matching listener callback. Package files are named by the label read from the package itself,
 * falling back to the file name. Because a single walk serves all three kinds, onPostExecute
 * reports all three as finished together.
 */
package app.cleaner.core.file;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import app.cleaner.core.JunkItem;
import app.cleaner.core.StorageScanTask;
import com.renrafen.lib.systemcleaner.module.cache.FileUtil;
import scan.junk.JunkScanListener;

/**
 * Walks storage for installation packages (.apk), log files (.log) and temporary files (.tmp,
 * .temp). The apps' cache folders are left to the cache scan.
 */
public class ApkJunkScanTask extends StorageScanTask<JunkItem, Void> {
    public final JunkScanListener listener;
    /**
     * Fixed when the task is made; enter compares each folder's grandparent against it.
     */
    private final File dataDir = new File(storageRoot(), "Android" + File.separator + "data");

    public ApkJunkScanTask(JunkScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        walk(storageRoot());
        return null;
    }

    @Override
    public boolean enter(File dir) {
        // Skips only a folder named cache whose grandparent is Android/data, such as
        // Android/data/<package>/cache; other folders named cache are still walked.
        return !("cache".equals(dir.getName()) && dataDir.equals(dir.getParentFile().getParentFile()));
    }

    @Override
    public void onFile(File file) {
        // Compared exactly as FileUtil returns it; files with any other extension are ignored.
        String ext = FileUtil.getFileExtension(file.getName());
        JunkItem item;
        if ("apk".equals(ext)) {
            item = new ApkJunkItem();
        } else if ("log".equals(ext)) {
            item = new LogJunkItem();
        } else if ("tmp".equals(ext) || "temp".equals(ext)) {
            item = new TmpJunkItem();
        } else {
            return;
        }
        // Only package files go through apkLabel's archive parse.
        item.set(item instanceof ApkJunkItem ? apkLabel(file) : file.getName(), file);
        publishProgress(item);
    }

    /**
     * The label of the app in the package, or the file name where it can't be read.
     */
    private String apkLabel(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info != null && info.applicationInfo != null) {
                ApplicationInfo app = info.applicationInfo;
                // These point the package's resources at the archive file, so that loadLabel can
                // read the label from it.
                app.sourceDir = file.getAbsolutePath();
                app.publicSourceDir = file.getAbsolutePath();
                return String.valueOf(app.loadLabel(pm));
            }
        } catch (RuntimeException e) {
            // A package that fails to parse falls back to the file name instead of ending the
            // scan.
            e.printStackTrace();
        }
        return file.getName();
    }

    @Override
    protected void onProgressUpdate(JunkItem... items) {
        JunkItem item = items[0];
        if (item instanceof ApkJunkItem) {
            listener.onApkJunkEmitOne((ApkJunkItem) item);
        } else if (item instanceof LogJunkItem) {
            listener.onLogJunkEmitOne((LogJunkItem) item);
        } else {
            // Only three item kinds are ever published, so anything that is neither apk nor log is
            // a TmpJunkItem.
            listener.onTmpJunkEmitOne((TmpJunkItem) item);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onApkJunkScanSucceed();
        listener.onLogJunkScanSucceed();
        listener.onTmpJunkScanSucceed();
    }
}
