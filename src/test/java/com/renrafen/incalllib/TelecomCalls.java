package com.renrafen.incalllib;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;

import com.android.internal.telecom.IInCallAdapter;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls as the telecom system hands them to an InCallService. What the app asks of a call
 * (answerCall, rejectCall, disconnectCall, playDtmfTone ...) is recorded in requests.
 */
final class TelecomCalls {

    final List<String> requests = new ArrayList<>();
    private int next;

    Call newCall(String number, int state) {
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    requests.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, "call" + (++next)),
                ClassParameter.from(InCallAdapter.class, new InCallAdapter(adapter)),
                ClassParameter.from(String.class, "com.pririvo"),
                ClassParameter.from(int.class, 34));
        Call.Details details = Shadow.newInstanceOf(Call.Details.class);
        ReflectionHelpers.setField(details, "mHandle", Uri.fromParts("tel", number, null));
        shadowOf(call).setDetails(details);
        shadowOf(call).setState(state);
        return call;
    }

    /** The system moves the call to a new state and tells its callbacks. */
    static void moveTo(Call call, int state) {
        shadowOf(call).setState(state);
        shadowOf(call).triggerStateChanged(state);
    }
}
