/*
 * Checks how telephony call states become listener codes. 1 is ringing and 2 connected, 0 is idle
 * and 3 outgoing, and the number stays with the call it started. Each test clears both singletons
 * and registers a listener that records "state number".
 */
package call.state;

import android.app.Application;
import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateMonitorTest {

    private final List<String> codes = new ArrayList<>();
    private Application app;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        // The static instances would otherwise keep listeners and state from the previous test.
        CallStateDispatcher.instance = null;
        PhoneStateMonitor.instance = null;
        app = RuntimeEnvironment.getApplication();
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The third argument, the start value, is not recorded.
        CallStateDispatcher.getInstance(app).addStateListener((state, number, start) -> codes.add(state + " " + number));
    }

    @Test
    public void telephonyStatesBecomeRingingConnectedIdleAndOutgoingCodes() {
        // The number given while ringing is reported with the connect and idle that follow, though
        // those states carry an empty one.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "+12025550143");
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // Going off-hook with no ringing first is an outgoing call, code 3, which has no number,
        // so null is reported.
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        assertEquals(Arrays.asList("1 +12025550143", "2 +12025550143", "0 +12025550143",
                "3 null", "0 null"), codes);
    }

    @Test
    public void nothingIsDispatchedWhileThisAppIsTheDefaultDialer() {
        // With this app as the default dialer, a ringing state reaches no listener.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "+12025550143");

        assertEquals(new ArrayList<String>(), codes);
    }
}
