package app.lock.password.view;

import android.view.View;

import com.renrafen.applock.lock.ui.PrivacyPasswordActivity;

/**
 * Click handler that finishes the PrivacyPasswordActivity it was built with, whatever view was
 * clicked.
 */
public class FinishClickListener implements View.OnClickListener {
    public final PrivacyPasswordActivity activity;

    public FinishClickListener(PrivacyPasswordActivity privacyPasswordActivity) {
        this.activity = privacyPasswordActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
