/*
 * Enables a view only while the watched text has non-blank content, dimming it otherwise.
 */
package app.lock.core;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.renrafen.applock.AppLockPassWordSetActivity;

public class PasswordTextWatcher implements TextWatcher {
    public final AppLockPassWordSetActivity activity;
    public final View view;

    public PasswordTextWatcher(final AppLockPassWordSetActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed first, so "  " counts as empty: the view is disabled at alpha 0.7,
        // and any other text enables it at full alpha.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            view.setEnabled(true);
            view.setAlpha(1.0F);
        } else {
            view.setEnabled(false);
            view.setAlpha(0.7F);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
