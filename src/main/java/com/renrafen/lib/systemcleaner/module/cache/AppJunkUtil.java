/*
 * Scans shared storage for cleanable app junk. scanJunk walks the installed packages and builds an
 * AppJunk for each non-system app whose Android/data/<package>/cache folder exists, then fills in
 * its label and icon and measures its size. At the end it adds one merged entry for Android/data
 * folders that belong to no installed package. The folder paths come from format strings built
 * once in a static block, which createAppJunk relies on. Elapsed times between steps go to an
 * optional TimeController, and progress reaches the listener through posted runnables.
 */
package com.renrafen.lib.systemcleaner.module.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.renrafen.lib.systemcleaner.R;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppJunkUtil {

    /**
     * Built once from the external storage root. dataDir ends in Android/data plus a separator,
     * dataDirFormat adds a %s for the package name, and cacheDirFormat adds a cache folder after
     * that. All three stay null when the root or its path is missing.
     */
    public static String dataDir;
    public static String dataDirFormat;
    public static String cacheDirFormat;

    static {
        File sdDir = Environment.getExternalStorageDirectory();
        if(sdDir != null) {
            String sdPath = sdDir.getAbsolutePath();
            if(!TextUtils.isEmpty(sdPath)) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(sdPath);
                buffer.append(File.separator);
                buffer.append("Android");
                buffer.append(File.separator);
                buffer.append("data");
                buffer.append(File.separator);
                dataDir = buffer.toString();
                // The same buffer keeps growing, so each format extends the previous string. For
                // package com.example.app, cacheDirFormat yields
                // <root>/Android/data/com.example.app/cache.
                buffer.append("%s");
                dataDirFormat = buffer.toString();
                buffer.append(File.separator);
                buffer.append("cache");
                cacheDirFormat = buffer.toString();
            }else {
                dataDir = null;
                dataDirFormat = null;
                cacheDirFormat = null;
            }
        }else {
            dataDir = null;
            dataDirFormat = null;
            cacheDirFormat = null;
        }
    }

    /**
     * Emits one item per non-system app whose cache folder exists, then one merged item for
     * Android/data folders matching no installed package. The returned list is filled synchronously;
     * listener callbacks are posted to the UI thread and dropped once the context is invalid.
     * Returns null when a listener is given and the context is invalid.
     */
    @RequiresPermission(allOf = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public static List<AppJunk> scanJunk(final Context context, final IScanListener<AppJunk, Long> listener, TimeController timeController){
        // onScanStart fires before any check, so a listener sees it even when the scan ends at
        // once.
        if (listener != null) {
            listener.onScanStart(context);
        }
        List<AppJunk> result = new ArrayList<>();
        // Without a context or package manager, the scan ends with an empty list. When a listener
        // is given and the context is invalid, it returns null instead.
        if(context == null || context.getPackageManager() == null) {
            if (listener != null) {
                if (!ContextCheckUtil.isValid(context))
                    return null;
                listener.onScanned(context, 0, 0l, result);
            }
            return result;
        }

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        List<PackageInfo> packageInfos = null;
        // A failing package query ends the scan with an empty list; onScanned is called directly
        // with zero count and size.
        try {
            packageInfos = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                if (!ContextCheckUtil.isValid(context))
                    return null;
                listener.onScanned(context, 0, 0l, result);
            }
            return result;
        }


        List<String> installedPackages = new ArrayList<>();
        // The running total lives in a one-element array. Each posted runnable copies the value it
        // needs into its own final local, so later additions do not change what an earlier
        // callback reports.
        final Long[] total = {0l};

        // finalLength counts every installed package, including system and skipped ones, and
        // serves as the progress denominator.
        int length = packageInfos == null ? 0 : packageInfos.size();
        final int finalLength = length;
        int runTime = 0;
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < length; i++) {
            PackageInfo installedPackage = packageInfos.get(i);
            if (installedPackage == null) {
                continue;
            }
            // All names are collected, system ones included; the merged item later treats
            // Android/data folders not in this list as leftover.
            if(!TextUtils.isEmpty(installedPackage.packageName)) {
                installedPackages.add(installedPackage.packageName);
            }
            // FLAG_SYSTEM has the value 1, so the mask leaves 1 only for system apps. These are
            // skipped after their name has been recorded.
            if ((installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                //作为系统应用的缓存文件，不予处理
                continue;
            }

            // With other false, createAppJunk only formats the cache and data paths and never
            // reads the installed list. It returns null only for an empty package name.
            final AppJunk junk = createAppJunk(context, installedPackage.packageName, false, installedPackages);
            if (junk == null || !FileUtil.fileExists(junk.getCachePath())) {
                continue;
            }
            // time0 covers the work since the previous item finished, and runTime counts the items
            // already emitted. Both are passed to throttle.
            long nowTime0 = System.currentTimeMillis();
            long time0 = nowTime0 - startTime;
            if (timeController != null) {
                timeController.throttle(runTime, -1, time0);
            }

            result.add(junk);
            fillInfo(context, junk, packageManager, installedPackage);
            final int finalI = i;
            if (listener != null) {
                final Long startTotal = total[0];
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isValid(context)) {
                            return;
                        }
                        // Progress is (i * 100 / length) + 1 in integer maths, and the count is
                        // length + 1 to leave room for the merged entry. For i = 3 of 10 packages
                        // this gives 31 with a count of 11.
                        listener.onScanOneStart(context, finalI, finalLength + 1, finalI * 100/ finalLength + 1, startTotal, junk);
                    }
                });
            }
            // Reset so that time1 measures only the size computation.
            startTime = System.currentTimeMillis();
            computeSize(junk);
            Long size = junk.getSize();
            total[0] += size;
            nowTime0 = System.currentTimeMillis();
            long time1 = nowTime0 - startTime;
            if (timeController != null) {
                timeController.throttle(runTime, -1, time1);
            }

            if (listener != null) {
                final Long finalSize = size;
                final Long finalTotal = total[0];
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isValid(context)) {
                            return;
                        }
                        listener.onScanning(context, finalI, finalLength + 1, finalI * 100/ finalLength + 1, finalSize, finalTotal, junk);
                    }
                });
            }
            runTime ++;
            // Restart the clock so the next item's time0 excludes this item's callback posting.
            startTime = System.currentTimeMillis();
        }

        // The merged entry's index is one past the number of app entries emitted. With 5 app
        // entries, it reports index 6 of 7.
        int index = runTime + 1;
        //额外处理可能存在的其他的垃圾文件
        final AppJunk otherJunk = createAppJunk(context, null, true, installedPackages);
        if (otherJunk.getPaths().size() > 0) {
            long nowTime0 = System.currentTimeMillis();
            long time0 = nowTime0 - startTime;
            if (timeController != null) {
                timeController.throttle(index, -1, time0);
            }

            fillInfo(context, otherJunk, null, null);
            result.add(otherJunk);
            if (listener != null) {
                // Unlike the per-app steps, an invalid context here ends the scan with null, even
                // though result already holds entries.
                if (!ContextCheckUtil.isValid(context)) {
                    return null;
                }
                final int finalI = index;
                final Long startTotal = total[0];
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isValid(context)) {
                            return;
                        }
                        listener.onScanOneStart(context, finalI, finalI + 1, 100, startTotal, otherJunk);
                    }
                });
            }

            computeSize(otherJunk);
            final Long finalSize = otherJunk.getSize();
            total[0] = total[0] + finalSize;
            nowTime0 = System.currentTimeMillis();
            // startTime is not reset before this point, so this time also includes the earlier
            // steps for the merged entry.
            time0 = nowTime0 - startTime;
            if (timeController != null) {
                timeController.throttle(index, -1, time0);
            }

            if (listener != null) {
                if (!ContextCheckUtil.isValid(context)) {
                    return null;
                }
                final int finalI = index;
                final Long finalTotal = total[0];
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isValid(context)) {
                            return;
                        }
                        listener.onScanning(context, finalI, finalI + 1, 100, finalSize, finalTotal, otherJunk);
                    }
                });
            }
        }
        // The final callback gets the count of installed packages rather than the number of
        // entries. It also gets the same list object that is returned.
        if (listener != null) {
            final Long finalTotal = total[0];
            ThreadUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    if (!ContextCheckUtil.isValid(context)) {
                        return;
                    }
                    listener.onScanned(context, finalLength, finalTotal, result);
                }
            });
        }
        return result;
    }

    /**
     * Builds an unfilled entry. For an app, it only formats the cache and data paths from the
     * package name without checking that they exist. For the merged entry, it lists dataDir and
     * adds every child whose name is not an installed package. Returns null for a null context, or
     * for an app entry with an empty package name.
     */
    public static AppJunk createAppJunk(Context context, String packageName, boolean other, List<String> installedPackages) {
        if (context == null || (!other && TextUtils.isEmpty(packageName))) {
            return null;
        }
        AppJunk junk = new AppJunk();
        junk.setOther(other);
        junk.setPackageName(packageName);
        if (other) {
            //处理额外项目的垃圾文件，即不是/storage/emulated/0/Android/data/<package name>/cache形式的垃圾文件
            File gameDataDir = new File(dataDir);
            // A missing or non-directory data root, or a failed listing, leaves the merged entry
            // with no paths.
            if (!gameDataDir.isDirectory() || !gameDataDir.exists()) {
                return junk;
            }
            File[] files = gameDataDir.listFiles();
            if (files == null) {
                return junk;
            }
            for (File file : files) {
                if (file == null || !file.exists() || TextUtils.isEmpty(file.getPath())) {
                    continue;
                }
                String pkgName = file.getName();
                if (TextUtils.isEmpty(pkgName)) {
                    continue;
                }
                // A null installed list skips every folder, so the merged entry stays empty rather
                // than treating all folders as leftovers.
                if (installedPackages == null || installedPackages.contains(pkgName)) {
                    continue;
                }
                //这里会把所有其他文件类型垃圾添加到了同一处合并展示
                junk.addPath(file.getAbsolutePath());
            }
        } else {
            String filePath = String.format(cacheDirFormat, junk.getPackageName());
            junk.setCachePath(filePath);
            String dataPath = String.format(dataDirFormat, junk.getPackageName());
            junk.setDataPath(dataPath);
        }
        return junk;
    }

    /**
     * Sets the name, icon and version fields. The merged entry gets a fixed resource icon and
     * label with version 1 and "1.0.0". An app entry uses the given PackageInfo, or looks it up by
     * package name through the given or the context's package manager. An unknown package or a
     * missing manager leaves the entry unfilled.
     */
    public static void fillInfo(@NonNull Context context, @NonNull AppJunk junk, @Nullable PackageManager packageManager, @Nullable PackageInfo packageInfo) {
        if (junk == null) {
            return;
        }
        if (junk.getOther()) {
            junk.setIcon(context.getResources().getDrawable(R.drawable.__ic_other_junk));
            junk.setName(context.getResources().getString(R.string.__system_clear_other_junk));
            junk.setVersionCode(1);
            junk.setVersionName("1.0.0");
        } else {
            if (packageInfo == null) {
                if(packageManager == null) {
                    if(context != null) {
                        packageManager = context.getPackageManager();
                    }
                    if(packageManager == null) {
                        return;
                    }
                }
                try {
                    packageInfo = packageManager.getPackageInfo(junk.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (packageInfo == null) {
                return;
            }
            junk.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
            junk.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
            junk.setVersionCode(packageInfo.versionCode);
            junk.setVersionName(packageInfo.versionName);
        }
    }

    /**
     * The merged entry sums FileUtil.getPathSize over its non-empty paths, while an app entry
     * measures its data or cache path depending on useDataDir. The result goes into both size and
     * totalSize. For leftover folders of 4096 and 6144 bytes, both become 10240.
     */
    public static void computeSize(@NonNull AppJunk junk) {
        if (junk == null) {
            return;
        }
        long fileSize = 0;

        if(junk.getOther()) {
            List<String> paths = junk.getPaths();
            if(paths != null && paths.size() > 0) {
                for (String path : paths) {
                    if(TextUtils.isEmpty(path)) {
                        continue;
                    }
                    long nowSize = FileUtil.getPathSize(path);
                    fileSize = fileSize + nowSize;
                }
            }
        }else {
            if(junk.getUseDataDir()) {
                fileSize = FileUtil.getPathSize(junk.getDataPath());
            }else {
                fileSize = FileUtil.getPathSize(junk.getCachePath());
            }
        }

        junk.setSize(fileSize);
        junk.setTotalSize(fileSize);
    }
}
