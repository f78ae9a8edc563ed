/*
 * Marker type that adds no members to the JunkScanListener it extends.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

import scan.junk.JunkScanListener;

public interface RubbishCallback extends JunkScanListener {
}
