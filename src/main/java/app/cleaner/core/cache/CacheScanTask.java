/*
 * For each installed app without FLAG_SYSTEM, walks its Android/data/<package>/cache folder under
 * the storage root and collects a CacheFileItem for each file into a fresh list held in files.
 * Apps whose list stays empty are skipped. The rest reach the listener on the UI thread as a
 * CacheJunkItem with the app's label, and onCacheJunkSucceed follows once the loop ends.
 */
package app.cleaner.core.cache;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cleaner.core.StorageScanTask;
import scan.junk.JunkScanListener;

/**
 * Walks Android/data/&lt;package&gt;/cache of each installed app that is not a system app, and
 * reports each app that has cache files with those files.
 */
public class CacheScanTask extends StorageScanTask<CacheJunkItem, Void> {
    public final JunkScanListener listener;
    /**
     * The list that onFile appends to. It is replaced before each app's walk, so a published list
     * is never added to again.
     */
    private List<CacheFileItem> files;

    public CacheScanTask(JunkScanListener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PackageManager pm = context.getPackageManager();
        File dataDir = new File(storageRoot(), "Android" + File.separator + "data");
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (isStopped()) {
                break;
            }
            ApplicationInfo app = info.applicationInfo;
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            files = new ArrayList<>();
            // A package with no cache folder adds nothing: listFiles returns null and walk returns
            // at once.
            walk(new File(dataDir, info.packageName + File.separator + "cache"));
            if (!files.isEmpty()) {
                publishProgress(new CacheJunkItem(String.valueOf(app.loadLabel(pm)), info.packageName, files));
            }
        }
        return null;
    }

    @Override
    public void onFile(File file) {
        CacheFileItem item = new CacheFileItem();
        item.set(file.getName(), file);
        // For example, a file changed 23 hours ago is kept by default, while one changed 25 hours
        // ago is not.
        item.keptByDefault = System.currentTimeMillis() - file.lastModified() < CacheFileItem.KEEP_MILLIS;
        files.add(item);
    }

    @Override
    protected void onProgressUpdate(CacheJunkItem... items) {
        listener.onCacheJunkEmitOne(items[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onCacheJunkSucceed();
    }
}
