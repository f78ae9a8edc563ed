/*
 * Vibrates for 300 ms, and only when both the activity's haptic flag and the stored vibrate
 * preference are on.
 */
package app.lock.core;

import com.renrafen.applock.AppLockPassWordSetActivity;

public class VibrateRunnable implements Runnable {
    public final AppLockPassWordSetActivity activity;

    public VibrateRunnable(final AppLockPassWordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppLockPassWordSetActivity.isHapticEnabled(this.activity) && AppLockPreferences.isVibrateEnabled(this.activity)) {
            // Cancels any running vibration first so the new one restarts instead of overlapping.
            AppLockPassWordSetActivity.getVibrator(this.activity).cancel();
            AppLockPassWordSetActivity.getVibrator(this.activity).vibrate(300L);
        }
    }
}
