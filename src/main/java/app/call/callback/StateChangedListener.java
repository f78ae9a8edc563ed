/*
 * Single-method callback reporting a call state together with its phone number and start time.
 */
package app.call.callback;

public interface StateChangedListener {

    void onStateChanged(int callState, String phoneNumber, long startTime);
}
