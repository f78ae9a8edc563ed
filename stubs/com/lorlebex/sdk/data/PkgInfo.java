/*
 * Stand-in for the cloud virus-scan SDK (com.lorlebex.sdk.data), which can't be had: a package
 * about to be scanned, installed (packageName) or a file (apkPath).
 */
package com.lorlebex.sdk.data;

import java.io.Serializable;

public class PkgInfo implements Serializable {
    public final String packageName;
    public final String apkPath;

    public PkgInfo(String packageName, String apkPath) {
        this.packageName = packageName;
        this.apkPath = apkPath;
    }
}
