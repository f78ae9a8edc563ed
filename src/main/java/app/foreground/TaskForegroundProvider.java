/*
 * Reads the foreground package as the top activity of the most recent running task, the source
 * used below API 21. An empty task list makes get(0) throw, which the caller must handle.
 */
package app.foreground;

import android.app.ActivityManager;
import android.content.Context;

import app.lock.core.AppLockManager;

/**
 * The type Task foreground provider.
 */
public class TaskForegroundProvider implements ForegroundAppProvider {
    public final ActivityManager activityManager;

    /**
     * Instantiates a new Task foreground provider.
     */
    @SuppressWarnings("WeakerAccess")
    public TaskForegroundProvider() {
        activityManager = (ActivityManager) AppLockManager.getInstance()
                .getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public String getForegroundPackage() throws Throwable {
        return activityManager
                .getRunningTasks(1)
                .get(0).topActivity.getPackageName();
    }
}
