package com.pririvo.endcall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * Keeps the end-call screen's call-state listener (PhoneStateCompatAdapter) registered. Started by
 * the toolbar service and by CallReveiver; each start registers it again, which adds it only once.
 */
public class PhoneListenerService extends Service {

    /**
     * A failed start (a background start on newer Android) is dropped.
     */
    public static void startService(Context context) {
        try {
            context.startService(new Intent(context, PhoneListenerService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PhoneStateCompatAdapter.getInstance().listenPhoneState();
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
