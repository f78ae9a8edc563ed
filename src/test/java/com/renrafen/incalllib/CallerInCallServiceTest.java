/*
 * Exercises the in-call service end to end. Calls made by TelecomCalls are fed to onCallAdded and
 * onCallRemoved, and the tests follow the screens, notifications and requests that result. A
 * NumberLookupServer built from its data file answers number lookups, with the NetManager host
 * alias pointing the service host at it. The CallManager, CallStateDispatcher and
 * PhoneStateMonitor singletons are cleared first so that no call carries over between tests.
 * TelecomCalls records what each call is asked to do as strings such as "answerCall call1", and
 * the asserts search those strings.
 */
package com.renrafen.incalllib;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.incalllib.activity.CallerInCallActivity;
import com.renrafen.incalllib.activity.InComingCallActivity;
import com.renrafen.incalllib.notification.NotificationService;
import com.renrafen.incalllib.view.SwipUnLockView;

import com.renrafen.lib.net.NetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import app.cleaner.core.Await;
import app.prefs2.CallPrefs;
import app.ui.dialog.SimChooserDialog;
import call.state.CallManager;
import call.state.CallStateDispatcher;
import call.state.PhoneStateMonitor;
import server.lookup.NumberLookupServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallerInCallServiceTest {

    private final TelecomCalls calls = new TelecomCalls();
    private Application app;
    private CallerInCallService service;
    private NumberLookupServer server;

    @Before
    public void setUp() throws Exception {
        // The three singletons keep their instances across tests, so nulling them gives each test
        // fresh call state.
        CallManager.instance = null;
        CallStateDispatcher.instance = null;
        PhoneStateMonitor.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = NumberLookupServer.start(Paths.get(NumberLookupServer.DATA_FILE));
        // Requests for the service host now reach the local lookup server.
        NetManager.getInstance().setHostAlias("api.service.example", server.baseUrl());
        service = Robolectric.setupService(CallerInCallService.class);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removing the alias keeps later tests from reaching a server that has stopped.
        NetManager.getInstance().setHostAlias("api.service.example", null);
    }

    @Test
    public void ringingCallOpensIncomingScreenWithNumberLocationAndRiskTag() throws Exception {
        // A ringing call makes the service start the incoming screen, which shows the number and
        // its location straight away.
        service.onCallAdded(calls.newCall("+12025550143", Call.STATE_RINGING));

        InComingCallActivity screen = Robolectric.buildActivity(InComingCallActivity.class, nextActivity(InComingCallActivity.class)).setup().get();
        assertEquals("+12025550143", screen.nameView.getText().toString());
        assertEquals("Washington D.C.", screen.attributionView.getText().toString());
        // The risk tag comes back from the lookup server on another thread, so the test waits
        // until it shows.
        Await.until(() -> screen.riskTagView.getVisibility() == View.VISIBLE);
        assertEquals("High risk", screen.riskTagView.getText().toString());

        // The call notification posted under id 1001 uses a custom content view.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertNotNull(notification.contentView);
    }

    @Test
    public void callEndedBeforeItsContactLookupLeavesNoNotification() throws Exception {
        // The call is removed before its lookup can finish, so the late result must neither post a
        // notification nor leave a listener behind.
        Call call = calls.newCall("+12025550143", Call.STATE_RINGING);
        service.onCallAdded(call);
        service.onCallRemoved(call);
        // Ten rounds of 100 ms sleeps with a looper idle in each give the background lookup about
        // a second to post its result back.
        for (int round = 0; round < 10; round++) { // the lookup ends on a background thread
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001));
        assertTrue(CallManager.getInstance(app).listeners.isEmpty());
    }

    @Test
    public void swipeAnswersThenInCallScreenCountsAndClosesOnDisconnect() {
        Call call = calls.newCall("+14155550101", Call.STATE_RINGING);
        service.onCallAdded(call);
        InComingCallActivity incoming = Robolectric.buildActivity(InComingCallActivity.class, nextActivity(InComingCallActivity.class)).setup().get();
        SwipUnLockView slider = incoming.unlockView;
        // The touches run along the middle of the icon. Down lands on the icon, and the move and
        // up go one icon width past maxX, so the swipe is complete and answers the call.
        int y = slider.iconY + slider.iconWidth / 2;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.currentX + slider.iconWidth / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, slider.maxX + slider.iconWidth, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, slider.maxX + slider.iconWidth, y, 0));
        assertTrue(calls.requests.contains("answerCall call1"));
        assertTrue(incoming.isFinishing());

        CallerInCallActivity inCall = Robolectric.buildActivity(CallerInCallActivity.class, nextActivity(CallerInCallActivity.class)).setup().get();
        // Moving the call to active starts the call timer at 00:00.
        TelecomCalls.moveTo(call, Call.STATE_ACTIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00", inCall.timeView.getText().toString());
        // Each idleFor advances the clock one second and one tick, so three rounds read 00:03.
        for (int second = 1; second <= 3; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("00:03", inCall.timeView.getText().toString());

        inCall.findViewById(R.id.layout_mute).performClick();
        inCall.findViewById(R.id.layout_speaker).performClick();
        // Mute and speaker act on the service's call audio state, where the test reads them back.
        assertTrue(service.getCallAudioState().isMuted());
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        inCall.findViewById(R.id.layout_pause).performClick();
        inCall.findViewById(R.id.layout_keyboard).performClick();
        ((ViewGroup) inCall.dialpadView.getChildAt(1)).getChildAt(1).performClick();
        // The dialpad key at row 1, column 1 is "2". Pressing it sends a DTMF tone and shows the
        // digit.
        assertTrue(calls.requests.contains("holdCall call1"));
        assertTrue(calls.requests.contains("playDtmfTone call1"));
        assertEquals("2", inCall.dialpadView.digitsView.getText().toString());

        inCall.findViewById(R.id.img_hangup).performClick();
        // Hang up only asks for a disconnect. The screen closes when the call reaches
        // STATE_DISCONNECTED.
        assertTrue(calls.requests.contains("disconnectCall call1"));
        TelecomCalls.moveTo(call, Call.STATE_DISCONNECTED);
        assertTrue(inCall.isFinishing());
    }

    @Test
    public void secondCallWhileOneIsRingingIsRejected() {
        Call first = calls.newCall("+12025550178", Call.STATE_RINGING);
        service.onCallAdded(first);
        service.onCallAdded(calls.newCall("+442079460958", Call.STATE_RINGING));

        // A second ringing call is rejected, and CallManager keeps the first one as its current
        // call.
        assertTrue(calls.requests.contains("rejectCall call2"));
        assertEquals(first, CallManager.getInstance(app).getCall());
    }

    @Test
    public void notificationRejectButtonHangsUpThroughNotificationService() throws Exception {
        service.onCallAdded(calls.newCall("+12025550178", Call.STATE_RINGING));
        // Idling lets the service post its notification along with the reject action.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(app).clearStartedServices(); // the application started its own services
        Intent reject = new Intent(app, NotificationService.class).setAction("action_reject");
        // With FLAG_NO_CREATE, getService returns the PendingIntent the notification already made,
        // or null if there is none. So this line also checks that one exists before sending it.
        PendingIntent.getService(app, 0, reject, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        Intent started = shadowOf(app).getNextStartedService();
        // The sent intent only queues NotificationService, so the test builds the service and
        // delivers the command itself.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);

        assertTrue(calls.requests.contains("disconnectCall call1"));
    }

    @Test
    public void simChosenAlwaysIsSavedAndUsedForTheNextCall() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle sim2 = null;
        // Two call-provider accounts are registered, and sim2 is left holding the second handle.
        for (String id : new String[]{"sim1", "sim2"}) {
            sim2 = new PhoneAccountHandle(new android.content.ComponentName(app, CallerInCallService.class), id);
            telecom.registerPhoneAccount(PhoneAccount.builder(sim2, id).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        }
        // A call waiting in STATE_SELECT_PHONE_ACCOUNT makes the in-call screen offer the SIM
        // chooser.
        Call call = calls.newCall("+4930901820", Call.STATE_SELECT_PHONE_ACCOUNT);
        service.onCallAdded(call);
        CallerInCallActivity inCall = Robolectric.buildActivity(CallerInCallActivity.class, nextActivity(CallerInCallActivity.class)).setup().get();

        SimChooserDialog chooser = inCall.numberDialog;
        chooser.findViewById(R.id.simCardLayout2).performClick();
        // Picking the second SIM with "always" saves index 1 as the default.
        chooser.findViewById(R.id.bt_always).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, CallPrefs.getDefaultSimCard(app));
        // The waiting call is disconnected and placed again through ACTION_CALL with sim2's
        // handle.
        assertTrue(calls.requests.contains("disconnectCall call1"));
        Intent placed = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, placed.getAction());
        assertEquals(sim2, placed.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));

        service.onCallRemoved(call);
        service.onCallAdded(calls.newCall("+4930901820", Call.STATE_SELECT_PHONE_ACCOUNT));
        // With the choice saved, the next waiting call is placed on sim2 at once, without the
        // chooser.
        assertEquals(sim2, shadowOf(app).getNextStartedActivity().getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void savedSimWithNoPhoneAccountStillPlacesTheWholeNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // SIM 0 is saved, but no phone accounts are registered, so there is no handle to attach.
        CallPrefs.setDefaultSimCard(app, 0);

        service.onCallAdded(calls.newCall("*31#4930901820", Call.STATE_SELECT_PHONE_ACCOUNT));

        Intent placed = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, placed.getAction());
        // The call still goes out with no handle, and the number is passed unchanged, symbols
        // included.
        assertEquals("*31#4930901820", placed.getData().getSchemeSpecificPart());
        assertNull(placed.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    /**
     * Takes started activity intents in order and discards any for other screens until it reaches
     * one for the given screen. It fails the test if none is queued.
     */
    private Intent nextActivity(Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null
                && !screen.getName().equals(intent.getComponent().getClassName())) {
        }
        assertTrue(screen.getSimpleName() + " was not started", intent != null);
        return intent;
    }
}
