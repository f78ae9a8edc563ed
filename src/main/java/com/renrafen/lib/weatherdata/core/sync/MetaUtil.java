/*
 * Reads the ApplicationId and GroupId entries from the app's manifest meta-data and keeps each in
 * a public static field, so later calls skip the package manager.
 */
package com.renrafen.lib.weatherdata.core.sync;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.weatherdata.core.SDKContext;

public class MetaUtil {

    public static final String META_APPID = "ApplicationId";
    /**
     * Holds the ApplicationId that was read; empty means it has not been read yet. A missing key
     * stores null, so isEmpty keeps triggering a fresh lookup.
     */
    public static String META_APPID_INFO = "";

    public static final String META_GROUPID = "GroupId";
    public static String META_GROUP_INFO = "";

    public static final String getMetaAppId() {
        if (!TextUtils.isEmpty(META_APPID_INFO)) {
            return META_APPID_INFO;
        }

        Context context = SDKContext.getContext();
        // A missing Context from SDKContext is a hard failure, while a missing entry is only
        // logged.
        if (context == null) {//未初始化
            throw new RuntimeException("未初始化正确的Context LitePalApplication.getContext();或者修改使用正确的Context");
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // If the manifest has no meta-data at all, metaData is null, the exception is
                // caught and the empty string is returned.
                META_APPID_INFO = appInfo.metaData.getString(META_APPID);
            }
        } catch (Exception e) {
            Log.e("MetaUtil", "AndroidManifest.xml 中未配置meta-data android:name=\"APP_ID\"");
        }
        return META_APPID_INFO;
    }

    public static final String getMetaGroupId() {
        if (!TextUtils.isEmpty(META_GROUP_INFO)) {
            return META_GROUP_INFO;
        }

        Context context = SDKContext.getContext();
        if (context == null) {//未初始化
            throw new RuntimeException("未初始化正确的Context LitePalApplication.getContext();或者修改使用正确的Context");
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // This follows the same pattern as the ApplicationId read, keyed by GroupId; a
                // missing key stores null and the next call reads again.
                META_GROUP_INFO = appInfo.metaData.getString(META_GROUPID);
            }
        } catch (Exception e) {
            Log.e("MetaUtil", "AndroidManifest.xml 中未配置meta-data android:name=\"GROUP_ID\"");
        }
        return META_GROUP_INFO;
    }
    
}
