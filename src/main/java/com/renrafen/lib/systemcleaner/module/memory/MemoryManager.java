/*
 * Finds running user apps, groups their processes by package, measures each package's memory and
 * returns the list; execute hands a list to ClearTask through ThreadUtil.execute. scan runs on the
 * calling thread and reports each app twice, before and after it is measured, with an optional
 * TimeController throttle after each app. calculateScore runs a full scan without a listener to
 * count apps, while calculateFraction reads system memory figures instead of scanning. OptListener
 * registrations are kept in a copy-on-write list, so they can change while it is being iterated.
 */
package com.renrafen.lib.systemcleaner.module.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.text.TextUtils;

import com.renrafen.lib.systemcleaner.interf.AbsOptimizable;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.module.memory.impl.IgnoreList;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Memory optimizer: the running apps outside the ignore list, one AppClearInfo per package with
 * its memory in KB, stopped through ClearTask. Amounts are Long KB.
 */
public class MemoryManager extends AbsOptimizable<AppClearInfo, Long> {
    /**
     * This is volatile for the double-checked lock in getInstance.
     */
    public static volatile MemoryManager instance;

    /**
     * Told the share of memory in use (0 to 100) after each clean.
     */
    public interface OptListener {
        void onOpted(int optSize);
    }

    public final List<OptListener> optListeners = new CopyOnWriteArrayList<>();
    public final IList ignoreList;

    public static MemoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MemoryManager.class) {
                if (instance == null) {
                    // Passing the application context keeps the long-lived singleton and its
                    // IgnoreList from holding the caller's activity.
                    instance = new MemoryManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public MemoryManager(Context context) {
        ignoreList = new IgnoreList(context);
    }

    public void addOptListener(OptListener listener) {
        if (listener != null && !optListeners.contains(listener)) {
            optListeners.add(listener);
        }
    }

    public void removeOptListener(OptListener listener) {
        optListeners.remove(listener);
    }

    /**
     * A clean just ended: the memory counts as freshly optimized for the expiry period.
     */
    public static void onMemoryCleared(MemoryManager manager) {
        manager.updateLastTime();
    }

    public Long getAvailMemory(Context context) {
        // availMem is in bytes, so dividing by 1024 gives KB. Without an ActivityManager the
        // fields stay 0.
        return readMemoryInfo(context).availMem / 1024;
    }

    public Long getTotalMemory(Context context) {
        return readMemoryInfo(context).totalMem / 1024;
    }

    private ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    @Override
    public List<AppClearInfo> scan(Context context, IScanListener<AppClearInfo, Long> listener, TimeController scanController) {
        // A null context returns null before onScanStart, so no callbacks fire.
        if (context == null) {
            return null;
        }
        if (listener != null) {
            listener.onScanStart(context);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        PackageManager pm = context.getPackageManager();
        // Processes of one package (such as "pkg" and "pkg:remote") are joined under its name,
        // which killBackgroundProcesses takes.
        Map<String, AppClearInfo> apps = new LinkedHashMap<>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first package of the process names the entry. With no package list the
                // process name is used, and for a "pkg:remote" process that name keeps its suffix.
                String pkg = process.pkgList != null && process.pkgList.length > 0
                        ? process.pkgList[0] : process.processName;
                // Skipped here are empty names, names on the ignore list, system apps and packages
                // the package manager can't find.
                if (TextUtils.isEmpty(pkg) || ignoreList.isIgnored(pkg) || !isUserApp(pm, pkg)) {
                    continue;
                }
                AppClearInfo info = apps.get(pkg);
                if (info == null) {
                    // The first process of a package creates its entry with memory 0; later
                    // processes only add their pid.
                    apps.put(pkg, new AppClearInfo(pkg, new int[]{process.pid}, process.uid, 0L));
                } else {
                    info.addPid(process.pid);
                }
            }
        }
        List<AppClearInfo> result = new ArrayList<>(apps.values());
        int count = result.size();
        long total = 0;
        for (int i = 0; i < count; i++) {
            long start = System.currentTimeMillis();
            AppClearInfo info = result.get(i);
            // The percent is computed before measuring, so with 4 apps both callbacks of the first
            // app get 25, then 50, 75 and 100.
            int percent = (i + 1) * 100 / count;
            if (listener != null) {
                // total here excludes the current app, as onScanOneStart promises.
                listener.onScanOneStart(context, i, count, percent, total, info);
            }
            info.memory = readMemoryKb(am, info.pids);
            total += info.memory;
            if (listener != null) {
                listener.onScanning(context, i, count, percent, info.memory, total, info);
            }
            if (scanController != null) {
                // The controller is given the index, the count and the ms spent on this app.
                scanController.throttle(i, count, System.currentTimeMillis() - start);
            }
        }
        if (listener != null) {
            listener.onScanned(context, count, total, result);
        }
        return result;
    }

    private static boolean isUserApp(PackageManager pm, String pkg) {
        try {
            ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
            // Only FLAG_SYSTEM is tested, so an updated system app still carries the flag and is
            // skipped.
            return (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Proportional set size of the processes in KB, or 0 where the system gives none.
     */
    private static long readMemoryKb(ActivityManager am, List<Integer> pids) {
        // getProcessMemoryInfo takes an int array, so the boxed pids are copied out.
        int[] ids = new int[pids.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = pids.get(i);
        }
        long kb = 0;
        try {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(ids);
            if (infos != null) {
                for (Debug.MemoryInfo info : infos) {
                    // getTotalPss is in KB, summed over all of the package's processes.
                    kb += info.getTotalPss();
                }
            }
        } catch (RuntimeException e) {
            // A failing query leaves kb at the sum so far, possibly 0, instead of failing the
            // scan.
            e.printStackTrace();
        }
        return kb;
    }

    @Override
    public void execute(Context context, List<AppClearInfo> data, IExecListener<AppClearInfo, Long> listener, TimeController execController) {
        // A null list becomes an empty one, so ClearTask always gets a list.
        List<AppClearInfo> list = data == null ? new ArrayList<AppClearInfo>() : data;
        ThreadUtil.execute(new ClearTask(this, list, context, listener, execController));
    }

    /**
     * 100 with nothing to stop, else 90 less 5 per app, and 40 from nine apps on.
     */
    @Override
    public int calculateScore(Context context) {
        if (context == null) {
            return 0;
        }
        // This runs a full synchronous scan, including memory measurement, on the calling thread.
        List<AppClearInfo> list = scan(context, null, null);
        if (list == null || list.size() >= 9) {
            return 40;
        }
        // Example: 3 apps give 90 - 15 = 75, 8 apps give 50, and a 9th app drops the score to 40.
        return list.isEmpty() ? 100 : 90 - list.size() * 5;
    }

    /**
     * Share of memory in use, 0.0 to 1.0.
     */
    @Override
    public Float calculateFraction(Context context) {
        long total = getTotalMemory(context);
        if (total <= 0) {
            // -1 marks that the system gave no total memory, and it avoids a division by zero.
            return -1f;
        }
        // Example: 1 GB free of 4 GB gives 1 - 0.25 = 0.75.
        return 1f - getAvailMemory(context) * 1f / total;
    }
}
