package com.renrafen.lib.applive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrafen.lib.config.GlobalConfig;

/**
 * Keeps the app's long-running services up: start() starts each one that is set.
 */
public class AppLiveManager {

    public static final AppLiveManager sInstance = new AppLiveManager();
    public Class<? extends Service>[] liveServices;

    public static AppLiveManager getInstance() {
        return sInstance;
    }

    @SafeVarargs
    public final AppLiveManager setLiveServices(Class<? extends Service>... services) {
        this.liveServices = services;
        return this;
    }

    /**
     * A service the system refuses to start now (background limits) is logged and skipped.
     */
    public void start() {
        if (liveServices == null) {
            return;
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        for (Class<? extends Service> service : liveServices) {
            try {
                context.startService(new Intent(context, service));
            } catch (RuntimeException e) {
                Log.w("AppLiveManager", "cannot start " + service.getName(), e);
            }
        }
    }
}
