package com.renrafen.lib.app;

import android.content.pm.PackageInfo;

/**
 * Chooses packages: true keeps the package.
 */
public interface PackageFilter {
    boolean isFilter(String pkg, PackageInfo info);
}
