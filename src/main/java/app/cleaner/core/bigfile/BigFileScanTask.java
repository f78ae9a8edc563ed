/*
 * Walks the whole storage tree on a worker thread, updating the shared BigFileScanStatus for each
 * file and publishing each file larger than sizeLimit as a BigFileInfo. The Boolean result tells
 * onPostExecute whether storage could be read, which chooses between the finish and error
 * callbacks. Every listener call is skipped when listener is null.
 */
package app.cleaner.core.bigfile;

import java.io.File;

import app.cleaner.core.StorageScanTask;
import com.renrafen.lib.systemcleaner.module.cache.FileUtil;
import scan.junk.BigFileScanListener;

/**
 * Walks storage for the files larger than sizeLimit.
 */
public class BigFileScanTask extends StorageScanTask<BigFileInfo, Boolean> {
    /**
     * Error code when storage can't be read.
     */
    public static final int ERROR_NO_STORAGE = 1;

    public final BigFileScanListener listener;

    /**
     * In bytes; 10 MB unless the scanner sets another.
     */
    public long sizeLimit = 10L * 1024 * 1024;

    public BigFileScanTask(BigFileScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File root = storageRoot();
        // A missing or unreadable root yields false, which onPostExecute turns into
        // onBigFileError(ERROR_NO_STORAGE).
        if (root == null || !root.canRead()) {
            return false;
        }
        walk(root);
        return true;
    }

    @Override
    public void onFile(File file) {
        long size = file.length();
        BigFileScanStatus.currentPath = file.getAbsolutePath();
        // Every file's length counts toward scannedSize, whether or not it is big.
        BigFileScanStatus.scannedSize += size;
        // Strictly greater: with the default limit, a file of exactly 10485760 bytes is not
        // reported.
        if (size > sizeLimit) {
            BigFileInfo info = new BigFileInfo();
            info.set(file.getName(), file);
            info.type = FileUtil.getFileCategory(file.getName());
            publishProgress(info);
        }
    }

    @Override
    protected void onProgressUpdate(BigFileInfo... infos) {
        if (listener != null) {
            listener.onBigFileEmitOne(infos[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean read) {
        if (listener == null) {
            return;
        }
        if (read) {
            listener.onBigFileScanFinish();
        } else {
            listener.onBigFileError(ERROR_NO_STORAGE);
        }
    }
}
