package app.lock.password.view;

import app.lock.password.PatternListener;
import com.renrafen.applock.lock.ui.PatternLockView;
import com.renrafen.applock.lock.ui.PrivacyPasswordActivity;

import java.util.List;

/**
 * Pattern callbacks for setting a pattern with no check of an old one: each completed pattern goes
 * straight to the activity's onPatternDrawn. Reset cancels the activity's delayed grid clear, and
 * start and progress do nothing.
 */
public class NewPatternListener implements PatternListener {
    public final PrivacyPasswordActivity activity;

    public NewPatternListener(PrivacyPasswordActivity privacyPasswordActivity) {
        this.activity = privacyPasswordActivity;
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> list) {
        this.activity.onPatternDrawn(list);
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> list) {
    }

    @Override
    public void onReset() {
        // Same cancellation as the change and verify listeners, so a queued clear cannot fire
        // after a reset.
        PrivacyPasswordActivity.getHandler(this.activity).removeCallbacks(PrivacyPasswordActivity.getResetRunnable(this.activity));
    }

    @Override
    public void onStart() {
    }
}
