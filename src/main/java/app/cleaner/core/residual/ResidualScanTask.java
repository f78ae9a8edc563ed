/*
 * Loads the residual rules into an in-memory database. For each rule, it reports the folder when
 * that folder exists under the storage root and the package the rule names is not installed. Items
 * reach the listener on the UI thread, followed by onResidualJunkSucceed. The database sits in a
 * field rather than a local, so it is reachable from outside the worker thread while the scan
 * runs.
 */
package app.cleaner.core.residual;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import app.cleaner.core.JunkRules;
import app.cleaner.core.StorageScanTask;
import scan.junk.JunkScanListener;

/**
 * Finds the folders that the rules give to a package that is not installed.
 */
public class ResidualScanTask extends StorageScanTask<ResidualJunkItem, Void> {
    public final JunkScanListener listener;

    /**
     * The rules; open while the scan runs, so that a cancel can close it.
     */
    public SQLiteDatabase database;

    public ResidualScanTask(JunkScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            database = JunkRules.open(context);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the finally block below and leaves database null; onPostExecute
            // still runs and reports success.
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            for (String[] rule : JunkRules.query(database, JunkRules.KIND_RESIDUAL)) {
                if (isStopped()) {
                    break;
                }
                File folder = new File(storageRoot(), rule[0]);
                // The existence check comes first, so the package manager is only asked about
                // folders that are present.
                if (folder.exists() && !isInstalled(pm, rule[1])) {
                    ResidualJunkItem item = new ResidualJunkItem();
                    // rule[1] is the package name; it names the item and is also what isInstalled
                    // looks up.
                    item.set(rule[1], folder);
                    publishProgress(item);
                }
            }
        } catch (IllegalStateException e) {
            // the database was closed by a cancel
            e.printStackTrace();
        } finally {
            database.close();
        }
        return null;
    }

    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            // Only the installed status matters here; getPackageInfo throws NameNotFoundException
            // for a package absent from the device.
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(ResidualJunkItem... items) {
        listener.onResidualEmitOne(items[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onResidualJunkSucceed();
    }
}
