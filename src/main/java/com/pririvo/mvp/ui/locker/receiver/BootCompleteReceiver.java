/*
 * Starts LockerService whenever any broadcast reaches this receiver, ignoring the intent's action
 * and extras.
 */
package com.pririvo.mvp.ui.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririvo.mvp.ui.locker.service.LockerService;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LockerService.startService(context);
    }
}
