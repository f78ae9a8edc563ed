package app.cleaner.core.similar;

/**
 * Progress of the running similar-photo scan: the photo being looked at.
 */
public class SimilarScanState {
    public static volatile String currentPath = "";
}
