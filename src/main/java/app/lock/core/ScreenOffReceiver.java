package app.lock.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Registered while lock mode 1 is on: stamps when the screen went off, which is when that mode
 * starts counting the lock delay.
 */
public class ScreenOffReceiver extends BroadcastReceiver {
    public final AppLockManager manager;

    public ScreenOffReceiver(AppLockManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            AppLockManager.setLastUnlockTime(manager, SystemClock.elapsedRealtime());
        }
    }
}
