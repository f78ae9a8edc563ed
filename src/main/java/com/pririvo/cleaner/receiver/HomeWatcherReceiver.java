/*
 * Reacts to the broadcast sent when system dialogs close and reads its "reason" extra to tell a
 * Home press from the recent-apps key or the lock screen. Only a Home press leads anywhere: exit
 * starts CleanMasterAccessbilityService with the action "3". The other two reasons are only
 * logged.
 */
package com.pririvo.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pririvo.cleaner.CleanMasterAccessbilityService;

/**
 * 监听Home键
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    public static final String TAG = "HomeWatcherReceiver";
    public static final String SYSTEM_DIALOG_FROM_KEY = "reason";
    public static final String SYSTEM_DIALOG_FROM_HOME_KEY = "homekey";
    //主要是 Home键 和长按 Home 键
    public static final String SYSTEM_DIALOG_FROM_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_FROM_LOCK = "lock";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive: action: " + action);
        // Any action other than ACTION_CLOSE_SYSTEM_DIALOGS is ignored after the log line.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // android.intent.action.CLOSE_SYSTEM_DIALOGS
            String from = intent.getStringExtra(SYSTEM_DIALOG_FROM_KEY);
            Log.i(TAG, "from: " + from);
            // Comparing with the constant first means a missing "reason" extra (null) matches no
            // branch instead of throwing.
            if (SYSTEM_DIALOG_FROM_HOME_KEY.equals(from)) {
                // Home键
                Log.i(TAG, "Home Key");
                // exit gets the application context, not the receiver's context.
                exit(context.getApplicationContext());
            } else if (SYSTEM_DIALOG_FROM_RECENT_APPS.equals(from)) {
                // 长按Home键 或者 activity切换键
                Log.i(TAG, "long press home key or activity switch");
            } else if (SYSTEM_DIALOG_FROM_LOCK.equals(from)) {
                // 锁屏
                Log.i(TAG, "lock");
            }
       }
    }

    /**
     * Sends the service an intent whose action string is "3". Any failure to start it is caught
     * and printed, so onReceive never throws from here.
     */
    public void exit(Context context){
        try{
            Intent intent = new Intent(context, CleanMasterAccessbilityService.class);
            intent.setAction("3");

            context.startService(intent);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

}
