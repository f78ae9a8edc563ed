/*
 * Supplies the app-lock screens with four lists: recommended apps and categories read through
 * AppLockXmlParser, locked package names from the AppLockManager singleton, and one AppInfo2 entry
 * per launchable package across all user profiles. Both parser-backed reads catch any Throwable
 * and return null, so callers must handle a null list as well as an empty one. The launcher scan
 * queries LauncherApps once per profile and fills each entry's label and icon through
 * PackageUtils, logging the time each step takes.
 */
package app.lock.applist;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import app.lock.core.AppInfo2;
import app.lock.core.AppLockManager;
import app.lock.core.AppLockXmlParser;
import app.lock.core.CategoryInfo;
import app.lock.core.ItemLabel;
import app.packages.PackageUtils;
import app.locker.ui.LockerContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LockerDataProvider implements LockerContract.DataProvider {
    /**
     * Context used for system services, the app's own package name and the parser reads.
     */
    public final Context mContext;

    public LockerDataProvider(Context ctx) {
        mContext = ctx;
    }

    @Override
    public List<ItemLabel> getApps() {
        // Any Throwable from parsing, errors included, yields null instead of propagating.
        try {
            return AppLockXmlParser.readRecommendApps(mContext);
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override
    public List<AppInfo2> getLockedItems() {
        List<AppInfo2> items = new ArrayList<>();
        Log.d("dev", "UserHandleCompat1: ");
        // Covers every profile of the current user, for example a work profile next to the main
        // one, so launchable apps from each are scanned.
        List<UserHandle> profiles = ((UserManager) mContext.getSystemService(Context.USER_SERVICE)).getUserProfiles();
        Log.d("dev", "UserHandleCompat2: ");
        // The app's own package is excluded so it never shows up as a lockable item.
        String selfPkg = mContext.getPackageName();
        // Packages already added; an app with several launcher activities, or installed in two
        // profiles, produces one item, taken from the first profile and activity seen.
        List<String> seenPackages = new ArrayList<>();
        for (UserHandle profile : profiles) {
            // A null package filter asks for all launcher activities in this profile; a null or
            // empty result skips the profile.
            List<LauncherActivityInfo> availables = ((LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE)).getActivityList(null, profile);
            if (availables != null && !availables.isEmpty()) {
                for (LauncherActivityInfo availableInfo : availables) {
                    if (availableInfo != null) {
                        ComponentName component = availableInfo.getComponentName();
                        if (component != null) {
                            String pkg = component.getPackageName();
                            if (!TextUtils.equals(pkg, selfPkg) && !seenPackages.contains(pkg)) {
                                // These timestamps only feed debug logs of elapsed milliseconds
                                // and do not affect the item.
                                long l1 = System.currentTimeMillis();
                                AppInfo2 item = new AppInfo2();
                                item.setPackageName(component.getPackageName());
                                long l2 = System.currentTimeMillis();
                                Log.d("dev", "setPkg\u8017\u65f6: " + (l2 - l1));
                                // Label and icon are looked up by package name, not by activity,
                                // so all activities of one package share them.
                                item.setLabel(PackageUtils.getAppLabel(mContext, component.getPackageName()));
                                long l3 = System.currentTimeMillis();
                                Log.d("dev", "setTitle: " + (l3 - l2));
                                item.setIcon(PackageUtils.getAppIcon(mContext, component.getPackageName()));
                                long l4 = System.currentTimeMillis();
                                Log.d("dev", "\u8bbe\u7f6eicon\u8017\u65f6: " + (l4 - l3));
                                items.add(item);
                                seenPackages.add(pkg);
                            }
                        }
                    }
                }
            }
        }
        Log.d("dev", "UserHandleCompat3: ");
        return items;
    }

    @Override
    public List<CategoryInfo> getCategories() {
        try {
            return AppLockXmlParser.readCategories(mContext);
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override
    public Set<String> getLockedPackages() {
        // Reads the locked set from the process-wide AppLockManager instance instead of from the
        // parser.
        return AppLockManager.getInstance().getLockedPackages();
    }
}
