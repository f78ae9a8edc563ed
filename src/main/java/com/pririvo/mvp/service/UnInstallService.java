/*
 * When started with an intent whose IS_UNINSTALL_ACTION extra is true, opens AppUninstallActivity
 * for the package named by remove_pkg; any other start only returns the default result.
 */
package com.pririvo.mvp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.pririvo.mvp.ui.activity.AppUninstallActivity;

public class UnInstallService extends Service {
    public Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("IS_UNINSTALL_ACTION", false)) {
            String removePkg = intent.getStringExtra("remove_pkg");
            try {
                // Clears the flag on this delivered intent first; an exception while starting the
                // activity is only logged.
                intent.putExtra("IS_UNINSTALL_ACTION", false);
                AppUninstallActivity.start(mContext, removePkg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
