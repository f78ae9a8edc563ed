/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whichever button it
 * was.
 */
package app.lock.listener;

import android.content.DialogInterface;

import com.renrafen.applock.activity.AppLockChooseActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final AppLockChooseActivity activity;

    public DialogDismissListener(AppLockChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
