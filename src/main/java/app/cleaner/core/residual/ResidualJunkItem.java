package app.cleaner.core.residual;

import app.cleaner.core.JunkItem;

/**
 * A folder left by an app that is no longer installed; its name is that app's package.
 */
public class ResidualJunkItem extends JunkItem {
}
