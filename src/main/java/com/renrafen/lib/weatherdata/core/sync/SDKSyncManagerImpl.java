/*
 * Lazily builds one SDKSyncInfo from the manifest ApplicationId and serves it as the main record,
 * the group id source and the only list entry.
 */
package com.renrafen.lib.weatherdata.core.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SDKSyncManagerImpl extends SDKSyncManager{

    public volatile List<SDKSyncInfo> mLists;
    public SDKSyncInfo mMainInfo;
    
    public static SDKSyncManagerImpl sInstance = new SDKSyncManagerImpl();

    @Override
    public List<SDKSyncInfo> getAllSyncInfo(Context context) {
        // Uses double-checked locking on this. The list always holds just the main record, and
        // getMainSyncInfo re-enters the same monitor.
        if (mLists == null) {
            synchronized (this) {
                if (mLists == null) {
                    List<SDKSyncInfo> list = new ArrayList<SDKSyncInfo>();
                    list.add(getMainSyncInfo(context));
                    mLists = list;
                }
            }
        }
        
        return mLists;
    }

    @Override
    public String getGroupId(Context context) {
        // This comes from the main record's packageName, not from the GroupId meta-data.
        return getMainSyncInfo(context).packageName;
    }

    @Override
    public SDKSyncInfo getMainSyncInfo(Context context) {
        if (mMainInfo == null) {
            synchronized (this) {
                if (mMainInfo == null) {
                    // If MetaUtil throws, mMainInfo stays null and the next call tries again.
                    mMainInfo = new SDKSyncInfo(MetaUtil.getMetaAppId());
                }
            }
        }
        return mMainInfo;
    }
    
}
