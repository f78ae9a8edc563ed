/*
 * Runs a sticky background service that listens for power and screen-on broadcasts and decides
 * whether to show a charging lock screen. onCreate builds a LockerScreenManager and registers the
 * inner receiver, and onDestroy unregisters it. On screen-on, the receiver shows the locker only
 * if the charge-lock preference is on, the device is charging, the screen is lit, the keyguard is
 * up and getCallStatus returns false. It uses a floating overlay when overlay permission exists
 * and LockerActivity otherwise. Other components hide the locker through hideLocker, which sends
 * the COMMAND_KEY extra that onStartCommand reads.
 */
package com.pririvo.mvp.ui.locker.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.ForegroundCheckManger;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.locker.main.LockerActivity;
import com.pririvo.mvp.ui.locker.main.LockerScreenManager;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;
import com.pririvo.mvp.ui.locker.util.PowerUtil;

public class LockerService extends Service {

    /**
     * Command value read from the COMMAND_KEY extra in onStartCommand; any other value, including
     * the -1 default, is ignored.
     */
    public static final int COMMAND_HIDE_LOCKER = 1001;

    public static final String COMMAND_KEY = "command_key";
    public LockerScreenManager lockerScreenManager;
    public LockerReceiver lockerReceiver;

    /**
     * Starts the service with no command extra, so onStartCommand only returns START_STICKY; any
     * exception from startService is caught and printed instead of reaching the caller.
     */
    public static void startService(Context context) {
        try {
            Intent intent = new Intent(context, LockerService.class);
            // setFlags replaces every flag on the intent rather than adding to them.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers the hide command to the service, starting it first if it is not running.
     */
    public static void hideLocker(Context context) {
        Intent intent = new Intent(context, LockerService.class);
        intent.putExtra(COMMAND_KEY, COMMAND_HIDE_LOCKER);
        startService(context, intent);
    }

    public static void startService(Context context, Intent intent) {
        try {
            // Any flags the caller already set on the intent are overwritten here.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; callers reach it only through startService intents.
        return null;
    }

    public void onCreate() {
        super.onCreate();
        lockerScreenManager = new LockerScreenManager(this);
        // The null guard in registerLockerReceiver keeps this to a single registration per service
        // instance.
        registerLockerReceiver();
        // Times each percent while charging, so the locker's time to full is known below API 28.
        PowerUtil.init(getApplicationContext());
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so it is not left registered after the service is destroyed.
        unregisterLockerReceiver();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system redelivers a sticky service with a null intent after recreating it, so there
        // is no command to read.
        if (intent == null) return START_STICKY;

        int command = intent.getIntExtra(COMMAND_KEY, -1);
        if (command == COMMAND_HIDE_LOCKER) {
            hideLocker();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which brings
        // the receiver back.
        return START_STICKY;
    }

    private void hideLocker() {
        if (lockerScreenManager != null) {
            lockerScreenManager.onHidden();
        }
    }

    private void registerLockerReceiver() {
        // Registering twice would deliver each broadcast twice, so an existing receiver is kept.
        if (lockerReceiver != null) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        lockerReceiver = new LockerReceiver();
        registerReceiver(lockerReceiver, intentFilter);
    }

    private void unregisterLockerReceiver() {
        if (lockerReceiver == null) return;

        unregisterReceiver(lockerReceiver);
        // Clearing the field lets a later registerLockerReceiver call register a fresh receiver.
        lockerReceiver = null;
    }


    private class LockerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_POWER_CONNECTED)) {
                TrackEvent.sendEvent(context, "charging_lock_charging");
            }

            if (TextUtils.equals(action, Intent.ACTION_POWER_DISCONNECTED)) {
                // Unplugging is when PowerUtil's one-time current sampling can run, since sampling
                // returns early while charging.
                PowerUtil.sampling(context);
            }
            // These states are read for every action, but only the screen-on branch uses the
            // result.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenLight = powerManager.isScreenOn();
            KeyguardManager keyguardManager =
                    (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isScreenLocked = keyguardManager.inKeyguardRestrictedInputMode();
            boolean isCharging = PowerUtil.isCharging(context);

            boolean call = ForegroundCheckManger.getCallStatus();

            // All five conditions must hold; for example, a charging phone whose screen just lit
            // over the keyguard still gets no locker if the charge-lock switch is off or
            // getCallStatus returns true.
            boolean hasLocker = Preferences.getChargeLockSwitch(context) && isCharging && isScreenLight && isScreenLocked && !call;

            String message = "isCharging " + isCharging + "   isScreenLight " + isScreenLight +
                    "  isScreenLocked " + isScreenLocked;

            Log.d("BoostLockerReceiver", message + "\tAction:" + intent.getAction());

            if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {

                // With overlay permission the locker is drawn as a floating window; without it the
                // activity is launched instead.
                if (FloatingWindowManager.canDrawOverlayViews(context) && hasLocker) {
                    lockerScreenManager.onShow();
                } else if (hasLocker) {     //lack of permission
                    LockerActivity.startActivity(context);
                }
            }
        }
    }

}
