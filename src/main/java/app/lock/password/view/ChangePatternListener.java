/*
 * Drives the change-pattern flow in two steps: the user first redraws the stored pattern, then
 * draws a new one that goes to the activity. The verifyOldPattern flag holds the step and flips
 * only when the old pattern matches. The activity supplies the view, stored password, status text,
 * handler and reset runnable.
 */
package app.lock.password.view;

import android.text.TextUtils;

import app.lock.password.PatternCodec;
import app.lock.password.PatternListener;
import com.renrafen.applock.lock.ui.PatternLockView;
import com.renrafen.applock.lock.ui.PrivacyPasswordActivity;
import com.renrafen.applocker.R;

import java.util.List;

public class ChangePatternListener implements PatternListener {
    public final PrivacyPasswordActivity activity;
    // True while the current pattern still has to be confirmed before a new one is drawn
    public boolean verifyOldPattern;

    public ChangePatternListener(PrivacyPasswordActivity privacyPasswordActivity) {
        this.activity = privacyPasswordActivity;
        this.verifyOldPattern = true;
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> list) {
        if (this.verifyOldPattern) {
            // The drawn dots are encoded with the view and compared as strings with
            // TextUtils.equals, which treats two nulls as equal.
            if (TextUtils.equals(PatternCodec.encode(PrivacyPasswordActivity.getPatternLockView(this.activity), list), PrivacyPasswordActivity.getPasswordStorage(this.activity).getPassword())) {
                PrivacyPasswordActivity.getStatusText(this.activity).setText(R.string.privacy_pwd_please_draw_a_pattern);
                // Clears the grid after 400 ms so the new pattern can be drawn on an empty view.
                PrivacyPasswordActivity.getHandler(this.activity).postDelayed(PrivacyPasswordActivity.getResetRunnable(this.activity), 400);
                this.verifyOldPattern = false;
                return;
            }
            PrivacyPasswordActivity.getStatusText(this.activity).setText(R.string.privacy_pwd_wrong_try_again);
            // On a mismatch the view goes to mode 2 and is cleared 400 ms later, while
            // verifyOldPattern stays true so the next attempt is checked again.
            PrivacyPasswordActivity.getPatternLockView(this.activity).setViewMode(2);
            this.activity.startShakeAnimation();
            PrivacyPasswordActivity.getHandler(this.activity).postDelayed(PrivacyPasswordActivity.getResetRunnable(this.activity), 400);
            return;
        }
        // After verification, each completed pattern is handed to the activity to handle.
        this.activity.onPatternDrawn(list);
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> list) {
    }

    @Override
    public void onReset() {
        // Cancels a pending delayed clear posted after an earlier completed attempt.
        PrivacyPasswordActivity.getHandler(this.activity).removeCallbacks(PrivacyPasswordActivity.getResetRunnable(this.activity));
    }

    @Override
    public void onStart() {
    }
}
