/*
 * Relays a cancel of the usage-guide dialog, such as a back press, to the dialog's callback; with
 * no callback set the cancel only closes the dialog.
 */
package app.lock.dialog;

import android.content.DialogInterface;

public class UsageGuideCancelListener implements DialogInterface.OnCancelListener {
    public final UsageGuideDialog dialog;

    public UsageGuideCancelListener(UsageGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (UsageGuideDialog.getCallback(this.dialog) != null) {
            UsageGuideDialog.getCallback(this.dialog).onCancel();
        }
    }
}
