package app.lock.password.view;

import android.content.DialogInterface;

/**
 * Dialog button handler that dismisses the dialog on whichever button is pressed, holding the
 * PasswordMenuClickListener that built it.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final PasswordMenuClickListener menuListener;

    public DismissDialogListener(PasswordMenuClickListener passwordMenuClickListener) {
        this.menuListener = passwordMenuClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
