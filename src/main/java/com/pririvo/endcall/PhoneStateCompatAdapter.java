/*
 * Singleton listener that registers with CallStateDispatcher and tracks each call from its start
 * to idle. isIncoming and isConnnected carry over between callbacks, and state 0 resets them. At
 * idle it classifies the call, records the event, and passes it to CallHandler.handleEndCall.
 * listenPhoneState must run before any callbacks arrive.
 */
package com.pririvo.endcall;

import android.content.Context;
import android.util.Log;

import com.pririvo.CleanApplication;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.ForegroundCheckManger;
import com.pririvo.mvp.ui.locker.service.LockerService;
import com.pririvo.statistical.CleanStatistical;

import app.call.callback.StateChangedListener;
import app.prefs2.CallPrefs;
import call.state.CallStateDispatcher;

public class PhoneStateCompatAdapter implements StateChangedListener {
    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily and thread-safely.
     */
    private static final class Holder {
        private static final PhoneStateCompatAdapter sInstance = new PhoneStateCompatAdapter();
    }

    /**
     * Keeps the last classification until the next idle state replaces it.
     */
    public String callType = "";
    public boolean isIncoming;
    public boolean isConnnected;

    private Context getAppContext() {
        return CleanApplication.getContext();
    }

    private PhoneStateCompatAdapter() {
    }

    public static PhoneStateCompatAdapter getInstance() {
        return Holder.sInstance;
    }

    public void listenPhoneState() {
        // Without an application context no listener is registered and no states are tracked.
        if (getAppContext() == null) {
            return;
        }
        CallPrefs.setShowDefaultIncomingCall(getAppContext(), false);
        CallStateDispatcher.getInstance(getAppContext()).addStateListener(this);
    }

    @Override
    public void onStateChanged(int state, String number, long connectTime) {
        Context app = getAppContext();
        Log.d("MARLO", "newCallState:" + state);
        // any state other than idle means a call is in progress
        boolean callActive = state != 0;
        // Every non-idle state marks a call as active and hides the locker; idle clears the flag.
        ForegroundCheckManger.setCallStatus(callActive);
        if (callActive) {
            LockerService.hideLocker(app);
        }
        switch (state) {
            case 2: {
                // call connected
                isConnnected = true;
                Preferences.saveCallLogTimeStart(app);
            }
            break;
            case 0: {
                // call ended
                Preferences.saveCallLogTimeEnd(app);
                // Ringing, connected, idle gives "incoming"; ringing then idle gives
                // "missing_or_rejected". Outgoing then idle, or an idle with no earlier state,
                // gives "outgoing" because isIncoming is false.
                if (isIncoming && isConnnected) {
                    callType = "incoming";
                } else if (isIncoming) {
                    callType = "missing_or_rejected";
                } else {
                    callType = "outgoing";
                }
                CleanStatistical.EndCallEvent.endCallCallingPv(callType);
                CallHandler.handleEndCall(app, number, callType);
                // Both flags reset so the next call starts unclassified.
                isConnnected = false;
                isIncoming = false;
            }
            break;
            case 1: {
                // incoming call ringing
                isIncoming = true;
                Preferences.saveCallLogTimeStart(app);
            }
            break;
            case 3: {
                // outgoing call
                isIncoming = false;
                Preferences.saveCallLogTimeStart(app);
            }
            break;
        }
    }

}
