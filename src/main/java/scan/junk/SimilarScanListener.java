/*
 * Callbacks a similar-file scan uses to report each item, completion and errors.
 */
package scan.junk;

import app.cleaner.core.similar.SimilarItem;

public interface SimilarScanListener {
    void onSmilarEmitOne(SimilarItem item);

    void onSmilarScanFinish();

    void onSmilarleError(int errorCode);
}
