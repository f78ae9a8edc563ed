package com.pririvo.cleaner;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.pririvo.mvp.model.entity.TaskInfo;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import app.process.core.util.ProcessFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * identify target task for stop
 *
 */

public class TargetTaskFetcher {
    public final static String TAG = "TargetTaskFetcher";
    public final static boolean DUMP_INFO = false;
    /**
     * Exact package names that are never offered for stopping.
     */
    public final static List<String> WHITE_LIST = new ArrayList<String>();
    /**
     * Substrings matched case-sensitively against package names. Any hit excludes the package,
     * e.g. "com.example.timer" is skipped because it contains "time".
     */
    public final static List<String> WHITE_LIST_KEYS;

    static {
        WHITE_LIST.add("android");
        WHITE_LIST.add("com.google.android.gsf");
        WHITE_LIST.add("com.google.android.gsf.login");
        WHITE_LIST.add("com.android.systemui");
        WHITE_LIST.add("com.google.android.packageinstaller");
        WHITE_LIST.add("com.android.settings");
        WHITE_LIST.add("com.google.android.gms");
        WHITE_LIST_KEYS = new ArrayList<>();
        WHITE_LIST_KEYS.add("input");
        WHITE_LIST_KEYS.add("time");
        WHITE_LIST_KEYS.add("clock");
        WHITE_LIST_KEYS.add("provider");
        WHITE_LIST_KEYS.add("system");
        WHITE_LIST_KEYS.add("launcher");
        WHITE_LIST_KEYS.add("package");

    }

    /**
     * Flag that also lists packages uninstalled with their data kept. The newer constant name is
     * used from API 24.
     */
    public static int getAppListFlag() {
        int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
        if (Build.VERSION.SDK_INT >= 24) {
            flags = PackageManager.MATCH_UNINSTALLED_PACKAGES;
        }

        return flags;
    }

    /**
     * Counts what getFromInstalledPackages would return, without loading icons or labels. It
     * leaves out packages flagged system, stopped or persistent, packages matching a key or listed
     * in whiteList, and this app itself. A null list skips its filter.
     */
    public static int getCanStopPkgCount(Context context, List<String> whiteList, List<String> keyList) {
        int count = 0;
        PackageManager pm = context.getPackageManager();
        //get a list of installed apps.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            boolean isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            boolean isStopped = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) > 0;
            boolean isPersistent = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) > 0;
            if (isSysApp || isStopped || isPersistent) {
                continue;
            }
            if (keyList != null) {
                boolean isKeyApp = false;
                for (String key : keyList) {
                    if (packageInfo.packageName.contains(key)) {
                        isKeyApp = true;
                        break;
                    }
                }
                if (isKeyApp)
                    continue;
            }
            if (whiteList != null && whiteList.contains(packageInfo.packageName)) {
                continue;
            }
            if (!context.getPackageName().equals(packageInfo.packageName)) {
                count++;
            }
        }

        return count;
    }

    public static List<TaskInfo> getTaskCanbeStop(Context context) {
        return getFromInstalledPackages(context, WHITE_LIST, WHITE_LIST_KEYS);
    }

    /**
     * Returns 0 if counting throws, so a failure looks the same as having nothing to stop.
     */
    public static int getTaskCanbeStopApps(Context context) {
        int stopApps = 0;
        try {
            stopApps = getCanStopPkgCount(context, WHITE_LIST, WHITE_LIST_KEYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stopApps;
    }

    /**
     * Applies the same filters as getCanStopPkgCount, so keep the two in step. A package that
     * disappears between listing and lookup is skipped.
     */
    public static List<TaskInfo> getFromInstalledPackages(Context context, List<String> whiteList, List<String> keyList) {
        long startts = System.currentTimeMillis();
        List<TaskInfo> result = new ArrayList<TaskInfo>();
        PackageManager pm = context.getPackageManager();
        //get a list of installed apps.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            //filter out system, stopped and persistent applications
            boolean isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            boolean isStopped = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) > 0;
            boolean isPersistent = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) > 0;
            if (isSysApp || isStopped || isPersistent) {
                continue;
            }
            if (keyList != null) {
                boolean isKeyApp = false;
                for (String key : keyList) {
                    if (packageInfo.packageName.contains(key)) {
                        isKeyApp = true;
                        break;
                    }
                }
                if (isKeyApp)
                    continue;
            }
            if (whiteList != null && whiteList.contains(packageInfo.packageName)) {
                continue;
            }
            if (!context.getPackageName().equals(packageInfo.packageName)) {
                try {
                    ApplicationInfo appinfo = pm.getApplicationInfo(packageInfo.packageName, 0);
                    Drawable appicon = appinfo.loadIcon(pm);
                    String appname = appinfo.loadLabel(pm).toString();
                    TaskInfo ti = new TaskInfo(appicon, appname, packageInfo.packageName);
                    result.add(ti);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * The source of the list depends on the API level. Callers get the same type at every level,
     * but not the same meaning.
     */
    public static List<RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = new ArrayList<RunningAppProcessInfo>();
        // From API 26 no running-process data is read. Every installed non-system package is
        // reported as a background entry, and its uid fills the pid argument.
        if (Build.VERSION.SDK_INT >= 26) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(getAppListFlag());
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                //filter out system application
                boolean isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;

                if (isSysApp) {
                    continue;
                }
                RunningAppProcessInfo r = new RunningAppProcessInfo(packageInfo.packageName, packageInfo.applicationInfo.uid, null);
                r.uid = packageInfo.applicationInfo.uid;
                r.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                procList.add(r);
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
            // At most 1000 services are read. Only consecutive services with the same process name
            // collapse into one entry, so a process that shows up again later is added again.
            List<RunningServiceInfo> services = activityMgr.getRunningServices(1000);
            String lastProcName = "";
            for (RunningServiceInfo serviceInfo : services) {
                if ((serviceInfo.flags & RunningServiceInfo.FLAG_SYSTEM_PROCESS) > 0) {
                    continue;
                }
                RunningAppProcessInfo r = new RunningAppProcessInfo(serviceInfo.process, serviceInfo.pid, null);
                r.uid = serviceInfo.uid;
                r.importance = serviceInfo.foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                if (!lastProcName.equals(serviceInfo.process)) {
                    lastProcName = serviceInfo.process;
                    procList.add(r);
                }
            }
        } else if (Build.VERSION.SDK_INT >= 22) {
            // API 22 and 23: processes come from ProcessFetcher, and nothing is filtered here.
            List<AndroidAppProcess> infoList = ProcessFetcher.getRunningProcesses();
            for (AndroidAppProcess info : infoList) {
                RunningAppProcessInfo r = new RunningAppProcessInfo(info.name, info.pid, null);
                r.uid = info.uid;
                r.importance = info.foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                procList.add(r);
            }

        } else {
            // Below API 22 the platform list is returned as is, with no system filtering.
            procList = activityMgr.getRunningAppProcesses();
        }

        return procList;
    }

    /**
     * Returns names of packages used in the last 24 hours (INTERVAL_DAY, 86,400,000 ms), minus
     * exact whiteList matches. Names are not deduplicated. Any failure returns whatever was
     * collected so far.
     */
    public static List<String> getRecentRunningPackages(Context mContext, List<String> whiteList) {
        List<String> list = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Needs usage access. Without it, the query usually returns an empty list.
                UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService("usagestats");
                PackageManager packageManager = mContext.getPackageManager();
                long ts = System.currentTimeMillis();
                List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                        ts - AlarmManager.INTERVAL_DAY, ts);
                Log.i(TAG, " " + appList.size());
                if (appList != null && appList.size() > 0) {
                    for (UsageStats us : appList) {
                        if (whiteList == null || !whiteList.contains(us.getPackageName())) {
                            list.add(us.getPackageName());
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Before Lollipop, process names stand in for package names.
            ActivityManager proccesses = (ActivityManager) mContext.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> procList = proccesses.getRunningAppProcesses();

            for (RunningAppProcessInfo app : procList) {
                if (whiteList == null || !whiteList.contains(app.processName)) {
                    list.add(app.processName);
                }
            }
        }

        return list;
    }
}
