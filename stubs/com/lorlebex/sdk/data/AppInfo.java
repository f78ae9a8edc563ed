/*
 * Stand-in for the cloud virus-scan SDK (com.lorlebex.sdk.data), which can't be had: the verdict
 * on one package. score runs from 0 (clean) to 10; virusName is empty when clean.
 */
package com.lorlebex.sdk.data;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public final String packageName;
    public final String apkPath;
    public final int score;
    public final String virusName;

    public AppInfo(String packageName, String apkPath, int score, String virusName) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.score = score;
        this.virusName = virusName;
    }

    /**
     * Empty for a file whose package can't be read.
     */
    public String getPackageName() {
        return packageName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public int getScore() {
        return score;
    }

    public String getVirusName() {
        return virusName;
    }
}
