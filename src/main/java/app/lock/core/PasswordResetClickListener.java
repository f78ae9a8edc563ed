/*
 * Handles the reset button on the password setup screen. While an entry is being confirmed, a
 * click drops the first entry and returns the screen to its first-entry texts and empty inputs.
 * Outside confirmation a click does nothing.
 */
package app.lock.core;

import android.view.View;

import com.renrafen.applock.AppLockPassWordSetActivity;
import com.renrafen.applocker.R;

public class PasswordResetClickListener implements View.OnClickListener {
    public final AppLockPassWordSetActivity activity;

    public PasswordResetClickListener(final AppLockPassWordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppLockPassWordSetActivity.isPatternConfirming(activity)) {
            // The button is hidden again because there is nothing left to reset once the first
            // entry is cleared.
            AppLockPassWordSetActivity.getResetView(activity).setVisibility(View.INVISIBLE);
            AppLockPassWordSetActivity.setPatternConfirming(activity, false);
            AppLockPassWordSetActivity.setFirstPin(activity, null);
            // Empties the shared input buffer in place rather than replacing it.
            AppLockPassWordSetActivity.getInputBuffer(activity).delete(0, AppLockPassWordSetActivity.getInputBuffer(activity).length());
            AppLockPassWordSetActivity.getPinView(activity).reset();
            AppLockPassWordSetActivity.getTipView(activity).setText(AppLockPassWordSetActivity.callGetTipText(activity));
            AppLockPassWordSetActivity.getDescView(activity).setText(AppLockPassWordSetActivity.callGetDescription(activity));
            // Type 0 offers the switch to PIN mode; any other type offers the switch to pattern
            // mode.
            AppLockPassWordSetActivity.getLockModeText(activity).setText(
                    AppLockPassWordSetActivity.getPasswordType(activity) == 0
                    ? R.string.change_to_pin_code_mode : R.string.text_change_to_pattern);
            // The first entry is dropped in the current mode: the attempt count and the keypad's
            // group count start again, so the next entry is a first entry, not a confirmation.
            AppLockPassWordSetActivity.setAttemptCount(activity, 0);
            AppLockPassWordSetActivity.getNumberBoard(activity).clearInput();
            if (activity.target == 0) {
                AppLockPassWordSetActivity.getPasswordType(activity);
            }
        }
    }
}
