/*
 * Background scan that loads the ad rules into an in-memory database and checks each rule's folder
 * under the storage root. It publishes an AdJunkItem, named by the rule, for every folder that
 * exists. The listener gets each item on the UI thread and then onAdJunkSucceed.
 */
package app.cleaner.core.ad;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import app.cleaner.core.JunkRules;
import app.cleaner.core.StorageScanTask;
import scan.junk.JunkScanListener;

/**
 * Finds the folders of ad SDKs that the rules name and that exist on storage.
 */
public class AdJunkScanTask extends StorageScanTask<AdJunkItem, Void> {
    public final JunkScanListener listener;

    public AdJunkScanTask(JunkScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SQLiteDatabase db;
        try {
            // If the rules asset can't be read, the scan returns with no items. onPostExecute
            // still runs, so the listener hears onAdJunkSucceed.
            db = JunkRules.open(context);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            for (String[] rule : JunkRules.query(db, JunkRules.KIND_AD)) {
                // Checked between rules, so a stop ends the loop after the current folder; the
                // finally block still closes the database.
                if (isStopped()) {
                    break;
                }
                File folder = new File(storageRoot(), rule[0]);
                if (folder.exists()) {
                    AdJunkItem item = new AdJunkItem();
                    item.set(rule[1], folder);
                    publishProgress(item);
                }
            }
        } finally {
            db.close();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(AdJunkItem... items) {
        listener.onAdJunkEmitOne(items[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onAdJunkSucceed();
    }
}
