/*
 * Pairs an app's label and package name with the cache files CacheScanTask collected for it; the
 * list is kept as passed in and the getter returns that same reference.
 */
package app.cleaner.core.cache;

import java.util.List;

/**
 * The cache files of one installed app.
 */
public class CacheJunkItem {
    public final String appName;
    public final String packageName;
    public final List<CacheFileItem> cacheFiles;

    public CacheJunkItem(String appName, String packageName, List<CacheFileItem> cacheFiles) {
        this.appName = appName;
        this.packageName = packageName;
        this.cacheFiles = cacheFiles;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<CacheFileItem> getCacheFiles() {
        return cacheFiles;
    }
}
