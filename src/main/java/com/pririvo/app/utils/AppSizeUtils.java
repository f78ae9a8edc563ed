package com.pririvo.app.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.UserHandle;

import androidx.annotation.RequiresApi;

public class AppSizeUtils {

    /**
     * An app's code, data and cache in bytes (Android O and up; needs usage access), 0 when it
     * cannot be read.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static long getAppSizeO(Context context, ApplicationInfo info) {
        try {
            StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageStats stats = manager.queryStatsForPackage(info.storageUuid, info.packageName, UserHandle.getUserHandleForUid(info.uid));
            return stats.getAppBytes() + stats.getDataBytes() + stats.getCacheBytes();
        } catch (Exception e) {
            return 0L;
        }
    }
}
