package com.renrafen.lib.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id for this device and app: the Android id, or else a random id made once and kept.
 */
public class DeviceId {

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("lib_device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
