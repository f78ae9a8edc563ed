/*
 * Static helpers over PackageManager and AppOpsManager. They look up an installed app's icon,
 * label or presence, list installed non-system apps other than this one, check the usage-stats
 * grant, and read this app's own label. reportInstalledCount combines the presence check with the
 * recommended-app list read by AppLockXmlParser and stores the count through AppLockPreferences
 * off the calling thread. Missing packages and lookup errors mostly turn into fallback values such
 * as null, an empty string, false or an empty list, rather than exceptions.
 */
package app.packages;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.lock.core.AppLockPreferences;
import app.lock.core.AppLockXmlParser;
import app.lock.core.ItemLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Package utils.
 */
public class PackageUtils {
    /**
     * Gets app icon.
     *
     * @param context     the context
     * @param packageName the package name
     * @return the app icon
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        // Returns null for a null name, an unknown package, or any failure while loading the icon.
        if (packageName != null) {
            try {
                PackageManager manager = context.getPackageManager();
                ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
                return info.loadIcon(manager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gets app label.
     *
     * @param context     the context
     * @param packageName the package name
     * @return the app label
     */
    public static String getAppLabel(Context context, String packageName) {
        String label = "";
        PackageManager manager = context.getPackageManager();
        try {
            // An unknown package leaves the label as the empty string.
            ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = manager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return label;
    }

    /**
     * Is installed boolean.
     *
     * @param context     the context
     * @param packageName the package name
     * @return the boolean
     */
    public static boolean isInstalled(Context context, String packageName) {
        // Null or empty names count as not installed without asking PackageManager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * Report installed count.
     *
     * @param context the context
     */
    public static void reportInstalledCount(final Context context) {
        // AsyncTask.execute runs the count on AsyncTask's serial background executor. Any failure,
        // including reading the list, skips the store and leaves the previously stored count.
        AsyncTask.execute(() -> {
            try {
                List<ItemLabel> labels = AppLockXmlParser.readRecommendApps(context);
                int count = 0;
                for (ItemLabel label : labels) {
                    // Each ItemLabel's text is treated as a package name; e.g. three recommended
                    // entries with two of them installed store 2.
                    if (isInstalled(context, label.getText())) {
                        count++;
                    }
                }
                AppLockPreferences.setRecommendLockCount(context, count);
            } catch (Throwable t) {
                // ignore
            }
        });
    }

    /**
     * Get user apps list.
     *
     * @param context the context
     * @return the list
     */
    public static List<PackageInfo> getUserApps(Context context) {
        List<PackageInfo> proList = new ArrayList<>();
        try {
            List<PackageInfo> packageListTmp = context.getPackageManager().getInstalledPackages(0);
            PackageInfo tempInfo;
            for (int i = 0; i < packageListTmp.size(); i++) {
                tempInfo = packageListTmp.get(i);
                // FLAG_SYSTEM has the bit value 1, so comparing the masked value with 1 tests that
                // bit.
                boolean systemApp = (tempInfo.applicationInfo.flags &
                        ApplicationInfo.FLAG_SYSTEM) == 1;
                boolean systemUpdateApp = (tempInfo.applicationInfo.flags &
                        ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                // Excludes preinstalled apps and updated preinstalled apps, keeping only
                // user-installed ones.
                if (!systemApp && !systemUpdateApp) {
                    String pkg = tempInfo.packageName;
                    // Leaves this app out of its own list.
                    if (!TextUtils.isEmpty(pkg) && pkg.equals(context.getPackageName())) {
                        continue;
                    }
                    proList.add(tempInfo);
                }
            }
        } catch (Exception e) {
        }
        // If an exception occurs midway, the packages collected so far are returned; if
        // getInstalledPackages itself fails, the list is empty.
        return proList;
    }

    /**
     * Has usage stats permission boolean.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean hasUsageStatsPermission(Context context) {
        // Usage access only exists as an app-op check from API 21, so older devices count as
        // granted.
        if (Build.VERSION.SDK_INT < 21) return true;
        boolean granted = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);

            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            // Only MODE_ALLOWED counts: MODE_DEFAULT, MODE_IGNORED or an exception all give false.
            granted = (mode == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return granted;
    }

    /**
     * get the application name
     */
    public static String getAppName(Context context) {
        String name = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is the resource ID of the manifest label. A label given as plain text has
            // ID 0, so getString throws and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            name = context.getResources().getString(labelRes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }
}
