/*
 * Bridges the API key result to the caller's ScanInitListener. Success creates a JunkScannerImpl,
 * and failure passes the error text on unchanged.
 */
package scan.junk;

import android.content.Context;
import app.cleaner.core.callback.AsyncCallback;

public final class ScanInitAdapter extends AsyncCallback {
    public final Context context;

    public final ScanInitListener callback;

    public ScanInitAdapter(Context context, ScanInitListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * api key检查成功
     */
    @Override
    public void onInitReady() {
        if (context != null) {
            // Passes the application context so the scanner's static field does not keep a
            // passed-in Activity alive; a null context means onSuccess is never called.
            JunkScannerImpl scanner = new JunkScannerImpl(context.getApplicationContext());
            callback.onSuccess(scanner);
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error);
    }
}
