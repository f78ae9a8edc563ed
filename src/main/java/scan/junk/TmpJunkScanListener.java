package scan.junk;

/**
 * Listener of the scanner's database file scan (see JunkScanner.setTmpListener); the scanner only
 * keeps it, and no scan reports to it.
 */
public interface TmpJunkScanListener {
}
