/*
 * Handles notification button actions that arrive as start intents. onStartCommand reads the
 * intent's action and forwards mute, reject, speaker and answer to the CallManager singleton. The
 * detail action calls showCallScreen, which opens the incoming-call screen while the current call
 * rings and the in-call screen otherwise. The service keeps no state of its own and looks up the
 * call manager afresh for each action.
 */
package com.renrafen.incalllib.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telecom.Call;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import call.state.CallManager;
import app.util.StatusBarUtils;

import com.renrafen.incalllib.activity.CallerInCallActivity;
import com.renrafen.incalllib.activity.InComingCallActivity;

/**
 * assist ForeNotify , Pending Intent receive
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class NotificationService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // Action strings must match exactly; an unrecognised action falls through and does
            // nothing.
            if (action.equals("action_mute")) {
                //mute
                CallManager.getInstance(this).toggleMute();
            } else if (action.equals("action_reject")) {
                //reject
                CallManager.getInstance(this).hangUp();
            } else if (action.equals("action_speaker")) {
                //hand free
                CallManager.getInstance(this).toggleSpeaker();
            } else if (action.equals("action_answer")) {
                //answer
                CallManager.getInstance(this).answerCall();
                // Answering also collapses the shade, so the answered call is not left behind open
                // notifications.
                StatusBarUtils.collapseStatusBar(NotificationService.this);
            } else if (action.equals("action_detail")) {
                //jump to screen
                showCallScreen(intent.getStringExtra("phoneNumber"));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * jump to screen
     */
    public final void showCallScreen(String uri) {
        Call call = CallManager.getInstance(NotificationService.this).getCall();
        // With no current call nothing opens and the status bar stays as it is.
        if (call == null) {
            return;
        }
        if (call.getState() == Call.STATE_RINGING) {
            InComingCallActivity.start(this, uri);
        } else {
            CallerInCallActivity.start(this);
        }
        //Collapse Status Bar
        StatusBarUtils.collapseStatusBar(NotificationService.this);
    }
}
