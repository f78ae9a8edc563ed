/*
 * Callback contract reporting the selected SIM slot, added calls with their state, and mute and
 * speaker changes.
 */
package app.call.callback;

import android.telecom.Call;

public interface CallListener {

    void onSlotSelected(int index);

    void onCallAdded(Call call, int callState);

    void onMuteChanged(boolean isMute);

    void onSpeakerChanged(boolean isOn);
}
