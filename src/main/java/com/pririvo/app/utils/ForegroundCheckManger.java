package com.pririvo.app.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Whether a page may pop up over whatever the user is doing: not during a call, and only while the
 * screen is on and unlocked.
 */
public class ForegroundCheckManger {

    public static Context sContext;
    public static volatile boolean sCallActive;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setCallStatus(boolean callActive) {
        sCallActive = callActive;
    }

    public static boolean getCallStatus() {
        return sCallActive;
    }

    /**
     * False before init.
     */
    public static boolean canShowForeground() {
        if (sContext == null || sCallActive) {
            return false;
        }
        PowerManager pm = (PowerManager) sContext.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) sContext.getSystemService(Context.KEYGUARD_SERVICE);
        return pm.isInteractive() && !km.isKeyguardLocked();
    }
}
