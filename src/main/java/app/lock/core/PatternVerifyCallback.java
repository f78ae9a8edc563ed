/*
 * Checks a drawn pattern against the stored type-0 password. On a match it records the unlock
 * through AppLockManager or sets an OK result. It then navigates or posts a LockOutEvent,
 * depending on mode and source, and finishes the activity. On a mismatch it shows an error, shakes
 * and vibrates, switches the pattern view to mode 2 and clears it after 400 ms.
 */
package app.lock.core;

import android.text.TextUtils;

import com.renrafen.applock.AppLockPassWordSetActivity;
import com.renrafen.applock.lock.ui.PatternLockView;
import com.renrafen.applocker.R;

import app.lock.core.event.LockOutEvent;
import app.lock.password.PatternCodec;
import app.lock.password.PatternListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PatternVerifyCallback implements PatternListener {
    public final AppLockPassWordSetActivity activity;
    public final int mode;

    public PatternVerifyCallback(final AppLockPassWordSetActivity activity, final int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        // The pattern is encoded with the pattern view and compared as a string with
        // TextUtils.equals.
        if (TextUtils.equals(PatternCodec.encode(AppLockPassWordSetActivity.getPatternView(activity), pattern),
                AppLockPreferences.getPassword(activity, 0))) {
            // With a package name the unlock is recorded for that package; without one the caller
            // gets an OK result instead.
            if (!TextUtils.isEmpty(activity.packageName)) {
                AppLockManager.getInstance().onAppUnlocked(activity.packageName);
            } else {
                AppLockPassWordSetActivity.callSetOkResult(activity);
            }
            // Mode 3 navigates onward; otherwise a LockOutEvent is posted only when the screen was
            // opened from "outlock". Both paths then finish the activity.
            if (mode == 3) {
                AppLockPassWordSetActivity.callNavigateAfterVerify(activity);
            } else if (!TextUtils.isEmpty(AppLockPassWordSetActivity.getFrom(activity)) &&
                    AppLockPassWordSetActivity.getFrom(activity).equals("outlock")) {
                EventBus.getDefault().post(new LockOutEvent());
            }
            activity.finish();
        } else {
            AppLockPassWordSetActivity.getDescView(activity).setText(R.string.privacy_pwd_wrong_try_again);
            AppLockPassWordSetActivity.callShakeDesc(activity);
            AppLockPassWordSetActivity.callPostVibrate(activity, 0);
            AppLockPassWordSetActivity.setTimestamp(activity, 0L);
            AppLockPassWordSetActivity.getPatternView(activity).setViewMode(2);
            // The 400 ms delay keeps the wrong pattern visible in mode 2 before
            // PasswordSetRunnable clears it; removing that runnable from the handler cancels the
            // clear.
            AppLockPassWordSetActivity.getHandler(activity).postDelayed(AppLockPassWordSetActivity.getPasswordSetRunnable(activity), 400L);
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> progressPattern) {
    }
}
