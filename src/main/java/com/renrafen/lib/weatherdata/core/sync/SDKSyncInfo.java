package com.renrafen.lib.weatherdata.core.sync;

/**
 * One app of the weather data group, by its id.
 */
public class SDKSyncInfo {
    public final String packageName;

    public SDKSyncInfo(String packageName) {
        this.packageName = packageName;
    }
}
