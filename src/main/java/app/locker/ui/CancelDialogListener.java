/*
 * Dialog button handler that only dismisses the dialog it is attached to; it keeps the presenter
 * it is given but does not call it.
 */
package app.locker.ui;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final LockerPresenter presenter;
    public CancelDialogListener(LockerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
