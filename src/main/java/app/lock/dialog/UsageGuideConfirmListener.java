/*
 * Handles the usage-guide permission button: it logs a click event with the dialog's show
 * parameters, opens the system usage-access settings, starts the dialog service tagged with the
 * dialog's origin, closes the dialog and finally notifies the callback if one is set.
 */
package app.lock.dialog;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.renrafen.applock.service.DialogService;

import app.lock.core.AppLockStatistics;

public class UsageGuideConfirmListener implements View.OnClickListener {
    public final UsageGuideDialog dialog;

    public UsageGuideConfirmListener(UsageGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppLockStatistics.sendAllEvent(UsageGuideDialog.getActivity(dialog), "Locker_Permission_Click", UsageGuideDialog.getParams(dialog));
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Request code 100 is what the hosting activity receives in onActivityResult when the
        // settings screen returns.
        UsageGuideDialog.getActivity(dialog).startActivityForResult(intent,
                100);
        Intent serviceIntent = new Intent(UsageGuideDialog.getActivity(dialog), DialogService.class);
        serviceIntent.putExtra("from", UsageGuideDialog.getFrom(dialog));
        UsageGuideDialog.getActivity(dialog).startService(serviceIntent);
        dialog.dismiss();
        if (UsageGuideDialog.getCallback(dialog) != null) {
            UsageGuideDialog.getCallback(dialog).onClick();
        }
    }
}
