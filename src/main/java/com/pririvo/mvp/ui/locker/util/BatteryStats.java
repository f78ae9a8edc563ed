package com.pririvo.mvp.ui.locker.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.Locale;

/**
 * The battery's state from a battery-changed broadcast, or from the last one when built from a
 * context.
 */
public class BatteryStats {

    public final Intent intent;

    public BatteryStats(Context context) {
        this(context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    public BatteryStats(Intent intent) {
        this.intent = intent == null ? new Intent() : intent;
    }

    public boolean isCharging() {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public int getLevel() {
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    public int getScale() {
        return intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /**
     * The temperature with one decimal, in °F when fahrenheit, else °C, e.g. "31.5°C".
     */
    public String getTemperatureText(boolean fahrenheit) {
        float celsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        if (fahrenheit) {
            return String.format(Locale.getDefault(), "%.1f°F", celsius * 9 / 5 + 32);
        }
        return String.format(Locale.getDefault(), "%.1f°C", celsius);
    }
}
