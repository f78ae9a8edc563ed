/*
 * Opens the system usage-access settings with request code 100 and starts the dialog service;
 * unlike the usage-guide confirm button, it adds no from extra to the service intent.
 */
package app.lock.listener;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.renrafen.applock.activity.AppLockChooseActivity;
import com.renrafen.applock.service.DialogService;

public class UsageSettingsClickListener implements View.OnClickListener {
    public final AppLockChooseActivity activity;

    public UsageSettingsClickListener(AppLockChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
        Intent intent = new Intent(activity, DialogService.class);
        activity.startService(intent);
    }
}
