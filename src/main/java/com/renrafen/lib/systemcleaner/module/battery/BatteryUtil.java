package com.renrafen.lib.systemcleaner.module.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery state from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryUtil {

    /**
     * Null when the system has sent no battery state yet.
     */
    public static BatteryInfo getBatteryInfo(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return null;
        }
        BatteryInfo info = new BatteryInfo();
        // The extra is in tenths of a degree Celsius.
        info.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
        return info;
    }

    public static class BatteryInfo {
        public double temperature;

        /**
         * Degrees Celsius.
         */
        public double getTemperature() {
            return temperature;
        }
    }
}
