/*
 * Positive-button handler for the app-lock-off dialog: it dismisses the dialog, enables
 * AppLockManager, then locks the stored package through the presenter.
 */
package app.locker.ui;

import android.content.DialogInterface;

import app.lock.core.AppLockManager;

public class UnlockConfirmListener implements DialogInterface.OnClickListener {
    public final LockerPresenter presenter;
    public final String packageName;

    public UnlockConfirmListener(LockerPresenter presenter, String packageName) {
        this.presenter = presenter;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only the manager is enabled here; the preference flag set by unlockSelected is left
        // unchanged.
        AppLockManager.getInstance().setEnabled(true);
        LockerPresenter.applyLock(presenter, packageName);
    }
}
