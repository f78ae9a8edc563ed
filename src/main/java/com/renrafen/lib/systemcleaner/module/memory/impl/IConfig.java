package com.renrafen.lib.systemcleaner.module.memory.impl;

import android.content.Context;

/**
 * A source of string settings.
 */
public interface IConfig {

    String getString(Context context, String key, String defValue);
}
