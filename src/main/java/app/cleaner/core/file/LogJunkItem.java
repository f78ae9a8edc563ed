package app.cleaner.core.file;

import app.cleaner.core.JunkItem;

/**
 * A log file (.log).
 */
public class LogJunkItem extends JunkItem {
}
