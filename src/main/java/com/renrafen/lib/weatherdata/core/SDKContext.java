package com.renrafen.lib.weatherdata.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.sync.ISyncManage;
import com.renrafen.lib.weatherdata.core.sync.SDKSyncManager;

import java.util.concurrent.TimeUnit;

/**
 * Entry point of the weather data library: init once with the application, then startWork.
 */
public class SDKContext {

    public static final long DEFAULT_REFRESH_INTERVAL = TimeUnit.HOURS.toMillis(1);

    public static final SDKContext sInstance = new SDKContext();

    public Context context;
    public ISyncManage syncManage;
    /** How old the located forecast may be before startWork fetches it again. */
    public long refreshInterval = DEFAULT_REFRESH_INTERVAL;

    public static SDKContext getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.context;
    }

    /**
     * @param syncManage      who this app is to the weather service; null for the manifest's
     *                        ApplicationId (SDKSyncManagerImpl)
     * @param refreshInterval in ms; null for one hour
     */
    public void init(Context context, @Nullable ISyncManage syncManage, @Nullable Long refreshInterval) {
        // Called from Application.attachBaseContext, where there is no application context yet.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.syncManage = syncManage != null ? syncManage : SDKSyncManager.getInstance();
        if (refreshInterval != null) {
            this.refreshInterval = refreshInterval;
        }
    }

    public ISyncManage getSyncManage() {
        return syncManage;
    }

    /**
     * Brings the located forecast up to date unless it is younger than the refresh interval.
     */
    public void startWork() {
        getCityWeatherManager().updateLocationCityWeather(false, null);
    }

    public CityWeatherManager getCityWeatherManager() {
        return CityWeatherManager.getInstance();
    }
}
