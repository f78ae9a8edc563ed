package app.lock.password.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.renrafen.applock.lock.ui.PrivacyPasswordActivity;
import com.renrafen.applocker.R;

/**
 * Handles the password screen's toolbar menu: one item reopens the screen in change-password mode,
 * another shows an informational dialog about a forgotten password.
 */
public class PasswordMenuClickListener implements Toolbar.OnMenuItemClickListener {
    public final PrivacyPasswordActivity activity;

    public PasswordMenuClickListener(PrivacyPasswordActivity privacyPasswordActivity) {
        this.activity = privacyPasswordActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_change_psw) {
            Activity activity = this.activity;
            // Starts a new instance in mode 1 with the change-password title, then finishes this
            // one so the user does not come back to it.
            PrivacyPasswordActivity.start(activity, 1, activity.getString(R.string.privacy_pwd_change_password));
            this.activity.finish();
        } else if (itemId == R.id.action_forget_psw) {
            // The tips text is formatted with the backup string as its argument, and the single
            // neutral button only dismisses the dialog.
            new AlertDialog.Builder(this.activity).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.privacy_pwd_forget).setMessage(this.activity.getString(R.string.privacy_forget_psw_tips, new Object[]{this.activity.getString(R.string.privacy_pwd_backup)})).setCancelable(true).setNeutralButton(R.string.btn_ok, new DismissDialogListener(this)).create().show();
        }
        // Returns true for every item, so even ids neither branch matches are reported as handled.
        return true;
    }
}
