/*
 * Closes the usage-guide dialog from its exit icon and reports it as a cancel; dismiss does not
 * fire the cancel listener, so onCancel runs once.
 */
package app.lock.dialog;

import android.view.View;

public class UsageGuideExitListener implements View.OnClickListener {
    public final UsageGuideDialog dialog;

    public UsageGuideExitListener(UsageGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (UsageGuideDialog.getCallback(dialog) != null) {
            UsageGuideDialog.getCallback(dialog).onCancel();
        }
    }
}
