/*
 * Stand-in for the cloud virus-scan SDK (com.lorlebex.sdk.cloudscan), which can't be had. The
 * client calls these on the main thread: onScanStarted, onScanReady with the packages, one
 * onScanProgress per package, then onScanFinished, or onScanCanceled / onScanError.
 */
package com.lorlebex.sdk.cloudscan;

import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;

import java.util.List;

public interface CloudScanListener {
    void onScanStarted();

    void onScanReady(int total, List<PkgInfo> pkgs);

    /**
     * current counts from 1 to total.
     */
    void onScanProgress(int current, int total, AppInfo info);

    void onScanFinished(List<AppInfo> result);

    void onScanCanceled();

    void onScanInterrupt();

    void onScanError(int code);
}
