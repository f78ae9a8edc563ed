package app.cleaner.core.cache;

import app.cleaner.core.JunkItem;

/**
 * One file in an app's cache folder.
 */
public class CacheFileItem extends JunkItem {
    /**
     * Files changed within KEEP_MILLIS may still be in use by the app, so they start unselected.
     */
    public static final long KEEP_MILLIS = 24 * 60 * 60 * 1000L;

    public boolean keptByDefault;

    public boolean isKeptByDefault() {
        return keptByDefault;
    }
}
