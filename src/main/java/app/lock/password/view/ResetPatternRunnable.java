package app.lock.password.view;

import com.renrafen.applock.lock.ui.PrivacyPasswordActivity;

/**
 * Clears the pattern drawn on the activity's lock view; the pattern listeners post it with a 400
 * ms delay after a completed attempt.
 */
public class ResetPatternRunnable implements Runnable {
    public final PrivacyPasswordActivity activity;

    public ResetPatternRunnable(PrivacyPasswordActivity privacyPasswordActivity) {
        this.activity = privacyPasswordActivity;
    }

    @Override
    public void run() {
        PrivacyPasswordActivity.getPatternLockView(this.activity).clearPattern();
    }
}
