/*
 * Acts as the telecom in-call service and tracks one call at a time. It routes that call by state
 * to the in-call screen, the incoming-call screen, or a redial on the default SIM, and clears its
 * state when the call leaves. onCallAdded stores the call in currentCall, attaches it to the
 * shared CallManager and then runs handleCallState. onCallRemoved resets CallManager and removes
 * the notification only for that same call. A call arriving while currentCall is set is rejected
 * at once.
 */
package com.renrafen.incalllib;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.Call;
import android.telecom.InCallService;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.renrafen.incalllib.activity.CallerInCallActivity;
import com.renrafen.incalllib.activity.InComingCallActivity;

import call.state.CallManager;
import app.call.CallHelper;
import app.notification.InCallNotification;
import app.prefs2.CallPrefs;
import app.util.StatisticsUtils;

@RequiresApi(api = Build.VERSION_CODES.M)
public class CallerInCallService extends InCallService {

    public static final String TAG = CallerInCallService.class.getSimpleName();

    public InCallNotification callNotification;

    /**
     * Volatile so that the null check in onCallAdded sees the clear done in onCallRemoved; null
     * means no call is tracked.
     */
    public volatile Call currentCall = null;
    /**
     * State captured once when the call was added; handleCallState reads the live state into a
     * local of the same name and never updates this field.
     */
    public int                    callState;

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        Log.d(TAG, "onCallAdded: ");
        if (currentCall != null) {
            call.reject(false, null);
            return;
        }
        currentCall = call;
        callState = call.getState();
        // Attached before handleCallState runs, since the screens it launches look the call up
        // through CallManager instead of receiving it.
        CallManager.getInstance(this).attachCall(call, this);
        handleCallState(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        Log.d(TAG, "onCallRemoved: ");
        super.onCallRemoved(call);
        // Calls rejected in onCallAdded were never stored, so their removal leaves the tracked
        // call's state alone.
        if (currentCall != call) {
            return;
        }
        CallManager.getInstance(this).reset();
        // Without a notification object, notification id 1001 is cancelled directly, the same id
        // onDestroy cancels.
        if (callNotification != null) {
            callNotification.dismiss();
        } else {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
        }
        // A call that began waiting for a SIM choice may be hung up and placed again by
        // handleCallState, so the last number is kept across that step; for any other call it is
        // cleared.
        if (callState != Call.STATE_SELECT_PHONE_ACCOUNT) {
            CallManager.lastCallNumber = null;
        }
        currentCall = null;
    }

    public final void handleCallState(Call call) {
        int callState = call.getState();
        Log.d(TAG, "callstate: " + callState);

        Call.Details details = call.getDetails();
        String phoneNumber = null;
        // The scheme-specific part of a tel: handle is the bare number, so tel:5551234 gives
        // 5551234; with no handle, phoneNumber stays null.
        if (details.getHandle() != null) {
            phoneNumber = details.getHandle().getSchemeSpecificPart();
        }
        if (callState == Call.STATE_CONNECTING || callState == Call.STATE_DIALING || callState == Call.STATE_ACTIVE) {
            showInCallScreen();
            StatisticsUtils.reportSimSettingType(this, "single_sim_card");
        } else if (callState == Call.STATE_SELECT_PHONE_ACCOUNT) {
            // No account chosen yet: place the call on the default SIM if one is set
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                int defaultSimCard = CallPrefs.getDefaultSimCard(this);
                // -1 means no default SIM is stored, so the user picks one on the in-call screen;
                // otherwise the pending call is hung up and placed again on slot defaultSimCard.
                if (defaultSimCard != -1) {
                    CallManager.getInstance(this).hangUp();
                    CallHelper.placeCall(this, defaultSimCard, phoneNumber);
                    StatisticsUtils.reportSimSettingType(this, "2cards_set_default_sim_card");
                } else {
                    showInCallScreen();
                    StatisticsUtils.reportSimSettingType(this, "2cards_always_ask_first");
                }
            } else {
                // Without both permissions the call cannot be placed again here, so the number
                // goes to the system dialer; NEW_TASK is required when a service starts an
                // activity.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
                dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dial);
            }
        } else if (callState == Call.STATE_RINGING && CallPrefs.isShowDefaultIncomingCall(this)) {
            InComingCallActivity.start(this, phoneNumber);
        }
        // Only pre-answer states get a notification, and the stored reference is what
        // onCallRemoved later dismisses.
        if (callState == Call.STATE_RINGING || callState == Call.STATE_CONNECTING || callState == Call.STATE_DIALING) {
            callNotification = new InCallNotification(this, phoneNumber, callState);
            callNotification.showNotification();
        }
    }

    public final void showInCallScreen() {
        String number = !TextUtils.isEmpty(CallManager.lastCallNumber) ?
                CallManager.lastCallNumber : "OtherApps";

        updateCallerName(number);
        CallerInCallActivity.start(this);
    }

    public final void updateCallerName(String number) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1001);
    }
}
