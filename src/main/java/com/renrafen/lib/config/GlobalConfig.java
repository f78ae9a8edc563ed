package com.renrafen.lib.config;

import android.content.Context;

/**
 * Holds the application context for the in-house libraries. The application sets it first thing
 * in onCreate.
 */
public class GlobalConfig {

    public static final GlobalConfig sInstance = new GlobalConfig();
    public Context globalContext;

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        this.globalContext = context.getApplicationContext();
    }

    public Context getGlobalContext() {
        return globalContext;
    }
}
