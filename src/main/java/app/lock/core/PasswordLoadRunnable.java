package app.lock.core;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.renrafen.applock.AppLockPassWordSetActivity;

import app.packages.AppIconResolver;
import app.packages.PackageUtils;

/**
 * Loads the activity's data and then reveals the content, hiding the loading view last.
 */
public class PasswordLoadRunnable implements Runnable {
    public final AppLockPassWordSetActivity activity;

    public PasswordLoadRunnable(final AppLockPassWordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLockPassWordSetActivity.loadData(activity);
        // The type defaults to -1 when no password has been saved yet.
        AppLockPassWordSetActivity.setPwdType(activity, AppLockPreferences.getPasswordType(activity));
        // The app name, icon and "Locker_Show" event apply only when a package is being unlocked.
        // With no package, the header keeps its default content.
        if (!TextUtils.isEmpty(activity.pkgName)) {
            final String label = PackageUtils.getAppLabel(activity, activity.pkgName);
            final Drawable appIcon = AppIconResolver.getAppIcon(activity, activity.pkgName);
            // A null icon leaves the view's existing image in place.
            if (appIcon != null) {
                AppLockPassWordSetActivity.getAppIconView(activity).setImageDrawable(appIcon);
            }
            AppLockPassWordSetActivity.getAppNameView(activity).setText(label);
            AppLockStatistics.sendEvent(activity, "Locker_Show", "pkgName", activity.pkgName);
            // The icon is resolved a second time so the second view gets its own Drawable
            // instance.
            final Drawable unlockPatternIcon = AppIconResolver.getAppIcon(activity, activity.pkgName);
            if (unlockPatternIcon != null) {
                AppLockPassWordSetActivity.getSecondAppIconView(activity).setImageDrawable(unlockPatternIcon);
            }
            AppLockPassWordSetActivity.getSecondAppNameView(activity).setText(label);
        }
        // These run after loading, so the content never appears with stale labels.
        AppLockPassWordSetActivity.getMainLayout(activity).setVisibility(View.VISIBLE);
        AppLockPassWordSetActivity.getHeaderLayout(activity).setVisibility(View.VISIBLE);
        AppLockPassWordSetActivity.getLoadingView(activity).setVisibility(View.GONE);
    }
}
