/*
 * Declares per-Context lookups for every sync record, the main and Me records, a group id and a
 * version, each marked non-null.
 */
package com.renrafen.lib.weatherdata.core.sync;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public interface ISyncManage {

    @NonNull
    List<SDKSyncInfo> getAllSyncInfo(Context context);

    @NonNull
    SDKSyncInfo getMainSyncInfo(Context context);

    @NonNull
    SDKSyncInfo getMeSyncInfo(Context context);

    @NonNull
    String getGroupId(Context context);

    @NonNull
    int getVersion(Context context);

}
