package app.cleaner.core.file;

import app.cleaner.core.JunkItem;

/**
 * A temporary file (.tmp, .temp).
 */
public class TmpJunkItem extends JunkItem {
}
