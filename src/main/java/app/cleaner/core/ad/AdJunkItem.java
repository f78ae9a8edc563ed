package app.cleaner.core.ad;

import app.cleaner.core.JunkItem;

/**
 * A folder of an ad SDK.
 */
public class AdJunkItem extends JunkItem {
}
