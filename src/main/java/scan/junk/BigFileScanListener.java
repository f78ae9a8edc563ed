/*
 * Callbacks a big-file scan uses to report each file, completion and errors.
 */
package scan.junk;

import app.cleaner.core.bigfile.BigFileInfo;

public interface BigFileScanListener {
    void onBigFileEmitOne(BigFileInfo bigFileInfo);

    void onBigFileScanFinish();

    void onBigFileError(int errorCode);
}
