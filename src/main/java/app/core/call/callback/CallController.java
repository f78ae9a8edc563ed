package app.core.call.callback;

import android.telecom.Call;

import app.call.callback.CallListener;

/**
 * Operations on the current call that the in-call screens, the notification and its service ask
 * for. CallManager implements it.
 */
public interface CallController {

    void toggleMute();

    void toggleBluetooth();

    void toggleSpeaker();

    void answerCall();

    boolean hangUp();

    Call getCall();

    void startDialer();

    void holdCall(boolean isHold);

    void setRingerMuted(boolean isMuted);

    void addListener(CallListener listener);

    void removeListener(CallListener listener);
}
