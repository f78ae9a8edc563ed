package app.lock.core;

import android.view.View;

import com.renrafen.applock.AppLockPassWordSetActivity;
import com.renrafen.applocker.R;

/**
 * Handles the reset button on the confirmation step. It discards the first entry and returns the
 * screen to its initial state.
 */
public class PasswordResetClickListener implements View.OnClickListener {
    public final AppLockPassWordSetActivity activity;

    public PasswordResetClickListener(final AppLockPassWordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks outside the confirm step do nothing.
        if (AppLockPassWordSetActivity.isConfirmStep(activity)) {
            AppLockPassWordSetActivity.getResetView(activity).setVisibility(View.INVISIBLE);
            AppLockPassWordSetActivity.setConfirmStep(activity, false);
            // The first password is dropped, so the next entry is treated as a new first entry,
            // not a confirmation.
            AppLockPassWordSetActivity.setFirstPassword(activity, null);
            AppLockPassWordSetActivity.getPinInput(activity).delete(0, AppLockPassWordSetActivity.getPinInput(activity).length());
            AppLockPassWordSetActivity.getPinIndicator(activity).reset();
            AppLockPassWordSetActivity.getConfirmPinIndicator(activity).reset();
            AppLockPassWordSetActivity.getPinTipView(activity).setText(AppLockPassWordSetActivity.getPinTip(activity));
            AppLockPassWordSetActivity.getPatternTipView(activity).setText(AppLockPassWordSetActivity.getPatternTip(activity));
            AppLockPassWordSetActivity.getSwitchModeView(activity).setText(
                    AppLockPassWordSetActivity.getInputMode(activity) == 0
                    ? R.string.change_to_pin_code_mode : R.string.text_change_to_pattern);
            AppLockPassWordSetActivity.setInputMode(activity, 0);
            if (activity.action == 0) {
                AppLockPassWordSetActivity.getInputMode(activity);
            }
        }
    }
}
