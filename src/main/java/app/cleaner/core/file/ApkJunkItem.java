package app.cleaner.core.file;

import app.cleaner.core.JunkItem;

/**
 * An installation package (.apk) left on storage.
 */
public class ApkJunkItem extends JunkItem {
}
