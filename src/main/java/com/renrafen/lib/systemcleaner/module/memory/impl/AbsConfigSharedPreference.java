/*
 * Opens a SharedPreferences file whose name and mode are supplied by subclasses, and reads string
 * values from it.
 */
package com.renrafen.lib.systemcleaner.module.memory.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Implements IConfig on top of SharedPreferences.
 */
public abstract class AbsConfigSharedPreference implements IConfig {
    public SharedPreferences preferences = null;

    /**
     * The abstract getFileName and getMode run inside this constructor, before subclass fields are
     * initialized, so they must not depend on those fields.
     */
    public AbsConfigSharedPreference(Context context) {
        //use context, or Activity or Application object.
        preferences = context.getSharedPreferences(getFileName(context), getMode(context));
    }

    public abstract String getFileName(Context context);

    public abstract int getMode(Context context);

    /**
     * The context argument is unused; the read goes to the file opened in the constructor.
     */
    public String getString(Context context, String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
