/*
 * Fills the password screen of AppLockPassWordSetActivity. It starts the ad load and applies the
 * stored password type. When a package name is set, it shows that app's label and icon in both
 * app-info spots and logs a Locker_Show event. It ends by showing the app-info layouts and hiding
 * the loading view, so the screen keeps its loading state until this runs.
 */
package app.lock.core;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.renrafen.applock.AppLockPassWordSetActivity;

import app.packages.PackageUtils;

public class PasswordLoadRunnable implements Runnable {
    public final AppLockPassWordSetActivity activity;

    public PasswordLoadRunnable(final AppLockPassWordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLockPassWordSetActivity.callLoadAd(activity);
        AppLockPassWordSetActivity.setPasswordType(activity, AppLockPreferences.getPasswordType(activity));
        // With no package name, the label and icon views keep their contents and no event is sent.
        if (!TextUtils.isEmpty(activity.packageName)) {
            final String label = PackageUtils.getAppLabel(activity, activity.packageName);
            final Drawable appIcon = PackageUtils.getAppIcon(activity, activity.packageName);
            // A null icon leaves the view's current image in place.
            if (appIcon != null) {
                AppLockPassWordSetActivity.getProtectIcon(activity).setImageDrawable(appIcon);
            }
            AppLockPassWordSetActivity.getAppNameView(activity).setText(label);
            AppLockStatistics.sendEvent(activity, "Locker_Show", "pkgName", activity.packageName);
            // The icon is looked up a second time for the small lock icon.
            final Drawable unlockPatternIcon = PackageUtils.getAppIcon(activity, activity.packageName);
            if (unlockPatternIcon != null) {
                AppLockPassWordSetActivity.getSmallLockIcon(activity).setImageDrawable(unlockPatternIcon);
            }
            AppLockPassWordSetActivity.getLockAppNameView(activity).setText(label);
        }
        AppLockPassWordSetActivity.getCenterAppInfoLayout(activity).setVisibility(View.VISIBLE);
        AppLockPassWordSetActivity.getAppInfoLayout(activity).setVisibility(View.VISIBLE);
        AppLockPassWordSetActivity.getLoadingView(activity).setVisibility(View.GONE);
    }
}
