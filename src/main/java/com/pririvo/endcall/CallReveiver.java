/*
 * Starts PhoneListenerService whenever this receiver gets any broadcast, ignoring the intent's
 * contents.
 */
package com.pririvo.endcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallReveiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PhoneListenerService.startService(context);
    }
}
