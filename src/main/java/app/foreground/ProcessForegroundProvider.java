/*
 * Finds the foreground package from the running process list; ForegroundAppWatcher uses it on API
 * 21. It returns the package of the first process marked IMPORTANCE_FOREGROUND, or null when no
 * process has that mark. When that process hosts several packages, it prefers the one whose name
 * equals the process name.
 */
package app.foreground;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import app.lock.core.AppLockManager;

/**
 * The type Process foreground provider.
 */
public class ProcessForegroundProvider implements ForegroundAppProvider {
    public final ActivityManager activityManager;

    /**
     * Instantiates a new Process foreground provider.
     */
    @SuppressWarnings("WeakerAccess")
    public ProcessForegroundProvider() {
        activityManager = (ActivityManager) AppLockManager.getInstance()
                .getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public String getForegroundPackage() throws Throwable {
        List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infoList) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (info.pkgList == null) {
                    return null;
                } else if (info.pkgList.length == 1) {
                    return info.pkgList[0];
                } else {
                    // Example: process "com.a" with pkgList {"com.b", "com.a"} returns "com.a".
                    // With no match, or with an empty process name, it returns the first entry,
                    // "com.b".
                    String processName = info.processName;
                    if (!TextUtils.isEmpty(processName)) {
                        for (String pkg : info.pkgList) {
                            if (TextUtils.equals(pkg, processName)) {
                                return pkg;
                            }
                        }
                    }
                    return info.pkgList[0];
                }
            }
        }
        return null;
    }
}
