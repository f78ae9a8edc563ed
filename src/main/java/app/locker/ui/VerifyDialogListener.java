/*
 * Relays UsageGuideDialog callbacks to the presenter's view through the static getView accessor:
 * cancel resets the view and click shows progress.
 */
package app.locker.ui;

import app.lock.dialog.UsageGuideDialog;

public class VerifyDialogListener implements UsageGuideDialog.UsageGuideCallback {
    public final LockerPresenter presenter;

    public VerifyDialogListener(LockerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel() {
        LockerPresenter.getView(presenter).reset();
    }

    @Override
    public void onClick() {
        LockerPresenter.getView(presenter).showProgress();
    }
}
