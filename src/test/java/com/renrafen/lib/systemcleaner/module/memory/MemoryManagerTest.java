/*
 * Tests MemoryManager's async scan and clean against processes faked in Robolectric's
 * ActivityManager and PackageManager. runApps, which CpuManagerTest also uses, installs one
 * package per process name and appends its processes to those already listed. The scan is expected
 * to merge the processes of one package into one entry and to leave out the app's own package and
 * system apps. The clean is expected to report progress per app, then success and completion, and
 * to pass the listener an opt size between 0 and 100.
 */
package com.renrafen.lib.systemcleaner.module.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cleaner.core.Await;

@RunWith(RobolectricTestRunner.class)
public class MemoryManagerTest {

    /**
     * Installs the packages and runs one process of each, with the given process names.
     */
    public static void runApps(Application app, boolean system, String... names) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Pids count up from 100 within each call: in the test, game gets 100, game:remote 101,
        // chat 102 and the app's :push process 103.
        int pid = 100;
        for (String name : names) {
            // A name such as "com.example.game:remote" gives the package "com.example.game"; a
            // name without a colon is its own package.
            String pkg = name.split(":")[0];
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            // The package is installed before its process is listed, so looking up a process's
            // package finds it, together with its FLAG_SYSTEM flag.
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, pid++, new String[]{pkg});
            processes.add(process);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Copies the processes already listed so that an earlier call's processes survive; in the
        // test, the second call adds systemui to the first four.
        List<ActivityManager.RunningAppProcessInfo> all = new ArrayList<>(am.getRunningAppProcesses());
        all.addAll(processes);
        shadowOf(am).setProcesses(all);
    }

    @Test
    public void scanAndCleanReportThroughTheAsyncPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        runApps(app, false, "com.example.game", "com.example.game:remote", "com.example.chat", app.getPackageName() + ":push");
        // systemui is installed with FLAG_SYSTEM, and the scan result leaves it out.
        runApps(app, true, "com.example.systemui");
        MemoryManager manager = MemoryManager.getInstance(app);

        final List<List<AppClearInfo>> scanned = new ArrayList<>();
        manager.scanAsync(app, null, new IDataResult<List<AppClearInfo>>() {
            public void onSuccess(Context context, List<AppClearInfo> data) { scanned.add(data); }
            public void onError(Context context, int code, String msg) { }
            public void onComplete(Context context) { }
        }, null);
        Await.until(() -> !scanned.isEmpty());
        List<AppClearInfo> apps = scanned.get(0);
        // Only game and chat remain: game:remote is merged into game, and the app's own :push
        // process is dropped.
        assertEquals(Arrays.asList("com.example.game", "com.example.chat"), Arrays.asList(apps.get(0).getProcessName(), apps.get(1).getProcessName()));
        assertEquals(2, apps.size());
        // Both of game's processes, 100 and the :remote one at 101, end up in one entry.
        assertEquals(Arrays.asList(100, 101), apps.get(0).pids);

        final List<String> calls = new ArrayList<>();
        final int[] opted = {-1};
        // The opt listener records the opt size passed to it; -1 stays only if it is never called.
        manager.addOptListener(optSize -> opted[0] = optSize);
        manager.executeAsync(app, apps, new IExecListener<AppClearInfo, Long>() {
            public void onStart(Context context, Long before, Long total) { calls.add("start"); }
            public void onProgress(Context context, int index, int count, int percent, Long done, Long remaining, Long total, AppClearInfo item) {
                calls.add(item.getProcessName() + " " + percent);
            }
            public void onSuccess(Context context, Long after, Long total, Long change) { calls.add("success"); }
            public void onComplete(Context context) { calls.add("complete"); }
            public void onError(Context context, int code, String msg) { calls.add("error"); }
        }, null);
        Await.until(() -> calls.contains("complete"));
        // With two apps, progress comes at 50 and then 100 percent, between start and success.
        assertEquals(Arrays.asList("start", "com.example.game 50", "com.example.chat 100", "success", "complete"), calls);
        assertTrue(opted[0] >= 0 && opted[0] <= 100);
    }
}
