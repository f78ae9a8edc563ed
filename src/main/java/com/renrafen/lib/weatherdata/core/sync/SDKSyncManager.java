package com.renrafen.lib.weatherdata.core.sync;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Who this app is to the weather service. The main sync info names the app in each forecast
 * request (SDKContext passes it as "app").
 */
public abstract class SDKSyncManager implements ISyncManage {

    public static final int VERSION = 1;

    public static SDKSyncManager getInstance() {
        return SDKSyncManagerImpl.sInstance;
    }

    @NonNull
    @Override
    public SDKSyncInfo getMeSyncInfo(Context context) {
        return new SDKSyncInfo(context.getPackageName());
    }

    @Override
    public int getVersion(Context context) {
        return VERSION;
    }
}
