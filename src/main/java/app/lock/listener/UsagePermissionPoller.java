/*
 * Each check reposts itself through the activity's handler every 200 ms until usage access is
 * granted.
 */
package app.lock.listener;

import com.renrafen.applock.activity.AppLockChooseActivity;

import app.lock.core.AppLockStatistics;
import app.packages.PackageUtils;

/**
 * Polls until usage access has been granted, then relaunches the choose screen.
 */
public class UsagePermissionPoller implements Runnable {
    public final AppLockChooseActivity activity;

    public UsagePermissionPoller(AppLockChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PackageUtils.hasUsageStatsPermission(activity)) {
            AppLockStatistics.sendEvent(activity, "permission_usage_get");
            AppLockChooseActivity.launch(activity);
            // Clears any still-queued copies of this runnable so a grant ends every pending check;
            // without a grant nothing here stops the loop.
            AppLockChooseActivity.getHandler(activity).removeCallbacks(this);
        } else {
            // At 200 ms per check, a grant two seconds after the first run is seen on about the
            // tenth repost.
            AppLockChooseActivity.getHandler(activity).postDelayed(this, 200);
        }
    }
}
