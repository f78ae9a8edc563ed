/*
 * Drives an answered incoming call from start to finish under Robolectric. A phone state broadcast
 * starts PhoneListenerService. The shadow TelephonyManager then reports ringing, off-hook and
 * idle. The test checks the screen that opens after the call. A fake call log provider answers the
 * screen's query with one row, and a stored start time lies 125 seconds in the past. The loopers
 * must be idled by hand, the database handler's first, before the started activity is read.
 */
package com.pririvo.endcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.endcall.ui.EndCallActivity;
import com.pririvo.mvp.ui.toolkit.StorageScreens;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

import call.state.CallStateDispatcher;
import call.state.PhoneStateMonitor;

@RunWith(RobolectricTestRunner.class)
public class EndCallTest {

    private static final String NUMBER = "+12025550143";

    /** The call log, holding one answered call from NUMBER by Ann (an empty provider's other calls). */
    public static class CallLogProvider extends StorageScreens.MediaStoreRows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so the six values below
            // must match it in number and order. MatrixCursor.addRow throws
            // IllegalArgumentException on any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // 125 seconds is 2 min 5 s, the same length as the start time stored below, and the
            // screen shows it as 02:05.
            cursor.addRow(new Object[]{1, "Ann", NUMBER, System.currentTimeMillis(), 125, CallLog.Calls.INCOMING_TYPE});
            return cursor;
        }
    }

    @Test
    public void endCallScreenShowsTheAnsweredCallWithItsDuration() {
        Application app = RuntimeEnvironment.getApplication();
        // The static instances are nulled so that none left from an earlier test in this process
        // carries over.
        CallStateDispatcher.instance = null;
        PhoneStateMonitor.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Call log queries on CallLog.AUTHORITY are answered by CallLogProvider from here on.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

        // A phone state broadcast starts the listener service, which starts listening for calls.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Idling the main looper delivers the broadcast. Clearing started services first leaves
        // the listener's intent as the next one.
        shadowOf(Looper.getMainLooper()).idle();
        Intent listener = shadowOf(app).getNextStartedService();
        assertEquals(PhoneListenerService.class.getName(), listener.getComponent().getClassName());
        Robolectric.buildService(PhoneListenerService.class, listener).create().startCommand(0, 1);

        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        // Ringing with the number and then off-hook is the sequence of an answered incoming call,
        // which is why the screen must carry the incoming type.
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        // Answered two minutes and five seconds ago.
        Preferences.getSharedPreferences(app).edit()
                .putLong(Preferences.CALL_LOG_DURATION_START, System.currentTimeMillis() - 125_000).apply();
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // The screen opens half a second after the call ends.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Work queued on the database handler's thread runs first; idling the main looper after it
        // lets the screen's start go through.
        shadowOf(ThreadUtil.dataBaseHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(EndCallActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("incoming", shown.getStringExtra(EndCallActivity.KEY_CALL_TYPE));
        EndCallActivity screen = Robolectric.buildActivity(EndCallActivity.class, shown).setup().get();
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals(NUMBER, ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("Duration 02:05", ((TextView) screen.findViewById(R.id.tv_duration)).getText().toString());
        // Not all the call permissions are held: the screen offers to ask for them.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_no_permission).getVisibility());
    }
}
