package app.cleaner.core.bigfile;

/**
 * Progress of the running big-file scan: bytes looked at so far and the file being looked at.
 */
public class BigFileScanStatus {
    public static volatile long scannedSize;
    public static volatile String currentPath = "";
}
