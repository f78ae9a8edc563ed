/*
 * Pattern listener used while setting a password: it passes a finished pattern to the activity and
 * cancels a pending pattern clear when drawing starts.
 */
package app.lock.core;

import com.renrafen.applock.AppLockPassWordSetActivity;
import com.renrafen.applock.lock.ui.PatternLockView;

import app.lock.password.PatternListener;

import java.util.List;

public class PatternLockCallback implements PatternListener {
    public final AppLockPassWordSetActivity activity;

    public PatternLockCallback(final AppLockPassWordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Removes the delayed PasswordSetRunnable so a clear scheduled after an earlier attempt
        // does not wipe the pattern now being drawn.
        AppLockPassWordSetActivity.getHandler(activity).removeCallbacks(AppLockPassWordSetActivity.getPasswordSetRunnable(activity));
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> Dots) {
        AppLockPassWordSetActivity.callOnPatternComplete(activity, Dots);
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> progressPattern) {
    }

    @Override
    public void onReset() {
    }
}
