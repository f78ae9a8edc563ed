package app.lock.password.view;

import android.text.TextUtils;

import app.lock.password.PatternCodec;
import app.lock.password.PatternListener;
import com.renrafen.applock.lock.ui.PatternLockView;
import com.renrafen.applock.lock.ui.PrivacyPasswordActivity;
import com.renrafen.applocker.R;

import java.util.List;

/**
 * Checks each completed pattern against the saved one. A match sets result code -1 and finishes
 * the activity; a mismatch shows the retry text, shakes the screen, switches the view to mode 2
 * and schedules a grid clear.
 */
public class VerifyPatternListener implements PatternListener {
    public final PrivacyPasswordActivity activity;

    public VerifyPatternListener(PrivacyPasswordActivity privacyPasswordActivity) {
        this.activity = privacyPasswordActivity;
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> list) {
        // Both sides are compared as strings with TextUtils.equals, under which two nulls count as
        // equal.
        if (TextUtils.equals(PatternCodec.encode(PrivacyPasswordActivity.getPatternLockView(this.activity), list), PrivacyPasswordActivity.getPasswordStorage(this.activity).getPassword())) {
            // -1 is Activity.RESULT_OK, which the launching caller receives once this activity
            // finishes.
            this.activity.setResult(-1);
            this.activity.finish();
            return;
        }
        PrivacyPasswordActivity.getStatusText(this.activity).setText(R.string.privacy_pwd_wrong_try_again);
        this.activity.startShakeAnimation();
        PrivacyPasswordActivity.getPatternLockView(this.activity).setViewMode(2);
        // The failed pattern stays visible for 400 ms before clearing; onReset removes the pending
        // clear if the grid resets first.
        PrivacyPasswordActivity.getHandler(this.activity).postDelayed(PrivacyPasswordActivity.getResetRunnable(this.activity), 400);
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> list) {
    }

    @Override
    public void onReset() {
        PrivacyPasswordActivity.getHandler(this.activity).removeCallbacks(PrivacyPasswordActivity.getResetRunnable(this.activity));
    }

    @Override
    public void onStart() {
    }
}
