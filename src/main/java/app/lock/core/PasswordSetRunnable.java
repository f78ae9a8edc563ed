/*
 * Clears the drawn pattern. PatternVerifyCallback posts it 400 ms after a wrong pattern, and
 * PatternLockCallback removes it when a new drawing starts.
 */
package app.lock.core;

import com.renrafen.applock.AppLockPassWordSetActivity;

public class PasswordSetRunnable implements Runnable {
    public final AppLockPassWordSetActivity activity;

    public PasswordSetRunnable(final AppLockPassWordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLockPassWordSetActivity.getPatternView(activity).clearPattern();
    }
}
