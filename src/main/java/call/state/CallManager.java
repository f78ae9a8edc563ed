/*
 * Holds the single active telecom Call and its InCallService, and exposes answer, hang-up, hold,
 * mute, speaker and Bluetooth controls on top of them. attachCall must run first. It registers
 * CallStateCallback, which forwards every state change to CallListener instances and maps ACTIVE,
 * DIALING, RINGING and DISCONNECTED to codes 2, 3, 1 and 0 sent through CallStateDispatcher.
 * CallTimerHandler runs on the main looper and reports elapsed seconds once the call is active.
 * reset detaches the call and stops the timer. Notifications take the listener read lock, while
 * add and remove take the write lock.
 */
package call.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.VideoProfile;

import androidx.annotation.MainThread;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.renrafen.incalllib.activity.CallerInCallActivity;

import app.core.call.callback.CallController;
import app.call.callback.CallListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * CallManager 类负责管理和控制电话通话相关的功能。
 * 它实现了 CallController 接口，提供了对通话的多种操作，如接听、挂断、静音等。
 * 该类还支持与系统电话服务的交互，并通过回调机制处理通话状态变化。
 * 分发的状态码: 0 空闲, 1 来电, 2 通话中, 3 去电。
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CallManager implements CallController {

    public Context appContext;
    /**
     * Null until attachCall and again after reset; audio routing and muting are skipped while it
     * is null.
     */
    public InCallService inCallService;
    /**
     * Current call; answer, hang-up and hold do nothing while it is null, and those methods read
     * it under this object's monitor.
     */
    public Call call;
    /**
     * The state captured at attach time, and -1 after reset. The callback updates it on each change.
     */
    public int callState;
    public CallStateCallback callStateCallback;
    public AudioManager audioManager;
    public final List<CallListener> listeners = new ArrayList<>();
    public CallTimerHandler timerHandler;
    public static CallManager instance;
    public ReadWriteLock listenersLock = new ReentrantReadWriteLock();
    public String phoneNumber;
    /**
     * Set when the call starts ringing or dialing, and again on disconnect; it is passed along
     * with dispatch codes 1, 3 and 0.
     */
    public long callStartTime;
    public static String lastCallNumber;

    /**
     * 构造函数。
     *
     * @param context 应用上下文。
     */
    public CallManager(Context context) {
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        timerHandler = new CallTimerHandler(context);
    }

    /**
     * 检查扬声器是否开启。
     *
     * @return 如果扬声器开启，返回 true；否则返回 false。
     */
    public boolean isSpeakerOn() {
        try {
            if (null == audioManager) {
                audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager.isSpeakerphoneOn()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 切换麦克风的静音状态，并通知所有注册的监听器。
     */
    @Override
    public void toggleMute() {
        // MODE_IN_CALL is set before the microphone mute state is read. The InCallService is asked
        // for the opposite state, and listeners receive that new value through onSpeakerChanged;
        // e.g. an unmuted mic leads to setMuted(true) and listeners get true.
        AudioManager audiMgr = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audiMgr.setMode(AudioManager.MODE_IN_CALL);
        boolean mute = audiMgr.isMicrophoneMute();
        if (inCallService != null) {
            inCallService.setMuted(!mute);
        }
        listenersLock.readLock().lock();
        for (CallListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onSpeakerChanged(!mute);
        }
        listenersLock.readLock().unlock();

    }

    /**
     * 切换蓝牙设备的开启/关闭状态。
     */
    @Override
    public void toggleBluetooth() {
        // With no headset connected, the Bluetooth settings screen opens instead of switching
        // audio. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
        // context, not from an Activity.
        if (!isBluetoothAvailable()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (null == audioManager) {
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        // 当前蓝牙是否开启
        boolean isBluetoothOn = audioManager.isBluetoothScoOn();
        // Only when SCO is being turned on while the speaker is on, listeners get
        // onMuteChanged(false). toggleSpeaker uses the same callback to report the speaker state.
        if (!isBluetoothOn && isSpeakerOn()) { // turning bluetooth on while the speaker is on
            listenersLock.readLock().lock();
            for (CallListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onMuteChanged(false);
            }
            listenersLock.readLock().unlock();
        }
        // Flips SCO directly through AudioManager, not through InCallService.setAudioRoute.
        audioManager.setBluetoothScoOn(!isBluetoothOn);
    }

    /**
     * 切换扬声器的开启/关闭状态。
     */
    @Override
    public void toggleSpeaker() {
        try {
            if (null == audioManager) {
                audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            }
            listenersLock.readLock().lock();
            // Listeners get the new speaker state. Example: speaker off means listeners get true
            // and audio goes to ROUTE_SPEAKER; speaker on means they get false and audio goes to
            // ROUTE_EARPIECE.
            boolean isSpeakerOn = audioManager.isSpeakerphoneOn();
            for (CallListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onMuteChanged(!isSpeakerOn);
            }
            listenersLock.readLock().unlock();
            if (!isSpeakerOn) {
                setAudioRoute(CallAudioState.ROUTE_SPEAKER);
            } else {
                setAudioRoute(CallAudioState.ROUTE_EARPIECE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 CallManager 的单例实例。
     * 确保只有在主线程中调用。
     *
     * @param context 应用上下文。
     * @return CallManager 的单例实例。
     */
    @MainThread
    public static CallManager getInstance(Context context) {
        // Because of this check, the unsynchronized lazy creation below only ever runs on one
        // thread; a call from any other thread throws IllegalStateException.
        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException();
        }
        if (instance == null) {
            instance = new CallManager(context);
        }
        return instance;
    }

    /**
     * 检查蓝牙设备是否已开启。
     *
     * @return 如果蓝牙已开启，返回 true；否则返回 false。
     */
    public boolean isBluetoothOn() {
        try {
            if (null == audioManager) {
                audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager.isBluetoothScoOn()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查蓝牙设备是否可用。
     *
     * @return 如果蓝牙设备可用，返回 true；否则返回 false。
     */
    public boolean isBluetoothAvailable() {
        try {
            // A device without Bluetooth has a null adapter, and the resulting exception is caught
            // so the method returns false. Any headset state other than DISCONNECTED, including
            // connecting, counts as available.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            int state = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
            return state != BluetoothHeadset.STATE_DISCONNECTED;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * 接听当前的通话。
     */
    @Override
    public synchronized void answerCall() {
        if (call != null) {
            // The in-call screen is started before the call is answered as audio only.
            CallerInCallActivity.start(appContext);
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    /**
     * 重置通话管理器。
     */
    public void reset() {
        inCallService = null;
        if (null != call) {
            // The callback is unregistered before the reference is dropped, so the old call stops
            // delivering state changes here.
            call.unregisterCallback(callStateCallback);
        }
        call = null;
        callState = -1;
        callStateCallback = null;
        phoneNumber = null;
        // Stops the one-second tick and sends message 2, which sets elapsedSeconds back to 0 for
        // the next call.
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessage(2);
    }

    /**
     * 挂断当前的通话。
     *
     * @return 如果通话被挂断，返回 true；否则返回 false。
     */
    @Override
    public synchronized boolean hangUp() {
        if (call != null) {
            // True means a disconnect was requested on an attached call; the resulting
            // DISCONNECTED state arrives later through CallStateCallback.
            call.disconnect();
            return true;
        }
        return false;
    }

    /**
     * 获取当前的通话对象。
     *
     * @return 当前的通话对象。
     */
    @Override
    public synchronized Call getCall() {
        return call;
    }

    /**
     * 启动拨号器。
     */
    @Override
    public void startDialer() {
        final Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
        dialerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialerIntent.putExtra("add_call_mode", true);
        try {
            // When no dialer app handles ACTION_DIAL, the failure is ignored and nothing opens.
            appContext.startActivity(dialerIntent);
        } catch (ActivityNotFoundException e) {
            // ignore
        }
    }

    /**
     * 将通话对象附加到 CallManager，并设置通话状态回调。
     *
     * @param call     要附加的通话对象。
     * @param context  电话系统上下文。
     */
    public void attachCall(Call call, InCallService context) {
        this.inCallService = context;
        this.call = call;
        callStateCallback = new CallStateCallback();
        if (null != call) {
            call.registerCallback(callStateCallback);
            // The state at attach time is kept so that CallStateCallback can compare the next
            // change against it.
            callState = call.getState();
        }

        Call.Details callDetails = call.getDetails();
        if (callDetails.getHandle() != null) {
            // The handle is a URI such as tel:12345; its scheme-specific part, 12345, becomes
            // phoneNumber.
            String number = callDetails.getHandle().getSchemeSpecificPart();
            phoneNumber = number;
        }
        // A call that is already ringing when attached does not report another change to RINGING,
        // so code 1 is sent here with the attach time.
        if (call != null && call.getState() == Call.STATE_RINGING) {
            callStartTime = System.currentTimeMillis();
            CallStateDispatcher.getInstance(context).dispatchStateChanged(1, phoneNumber, callStartTime);
        }
    }




    /**
     * 持有或恢复当前的通话。
     *
     * @param isHold 如果为 true，持有通话；如果为 false，恢复通话。
     */
    @Override
    public synchronized void holdCall(boolean isHold) {
        if (call != null) {
            if (isHold) {
                call.hold();
            } else {
                call.unhold();
            }
        }
    }

    /**
     * 设置铃声静音状态。
     * 仅当本应用的通知监听服务已启用时生效。
     *
     * @param isMuted 如果为 true，启用静音模式；如果为 false，禁用静音模式。
     */
    @Override
    public void setRingerMuted(boolean isMuted) {
        Set<String> pkgs = NotificationManagerCompat.getEnabledListenerPackages(appContext);
        if (!pkgs.contains(appContext.getPackageName())) {
            return;
        }
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // The previous ringer mode is not remembered, so unmuting always sets normal mode, even if
        // the phone was on vibrate before.
        if (isMuted) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            audioManager.getStreamVolume(AudioManager.STREAM_RING);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audioManager.getStreamVolume(AudioManager.STREAM_RING);
        }
    }

    /**
     * 设置音频路由。
     *
     * @param route 要设置的音频路由。
     */
    public final void setAudioRoute(int route) {
        // Route constants come from CallAudioState; without an attached InCallService the request
        // is dropped.
        if (inCallService != null) {
            inCallService.setAudioRoute(route);
        }
    }

    /**
     * 添加一个通话状态监听器。
     *
     * @param listener 要添加的通话状态监听器。
     */
    @Override
    public synchronized void addListener(CallListener listener) {
        listenersLock.writeLock().lock();
        // Duplicates are rejected by an equals check, so a listener added twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        listenersLock.writeLock().unlock();
    }

    /**
     * 移除一个通话状态监听器。
     *
     * @param listener 要移除的通话状态监听器。
     */
    @Override
    public synchronized void removeListener(CallListener listener) {
        listenersLock.writeLock().lock();
        // Removing a listener that is not registered does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        listenersLock.writeLock().unlock();
    }

    /**
     * 内部类，用于处理通话状态变化的回调。
     */
    private class CallStateCallback extends Call.Callback {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            listenersLock.readLock().lock();
            // Every state change reaches the listeners through onCallAdded, before the dispatcher
            // codes below are sent.
            for (CallListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onCallAdded(call, state);
            }
            listenersLock.readLock().unlock();
            // Entering ACTIVE again, e.g. after unhold, restarts the tick without resetting
            // elapsedSeconds, so the count continues. The dispatch time is the current time, not
            // callStartTime.
            if (state == Call.STATE_ACTIVE) {
                timerHandler.removeMessages(1);
                timerHandler.sendEmptyMessage(1);

                CallStateDispatcher.getInstance(appContext).dispatchStateChanged(2, phoneNumber, System.currentTimeMillis());
            } else if (state == Call.STATE_DIALING) {
                callStartTime = System.currentTimeMillis();
                CallStateDispatcher.getInstance(appContext).dispatchStateChanged(3, phoneNumber, callStartTime);
            } else if (state == Call.STATE_RINGING) {
                callStartTime = System.currentTimeMillis();
                CallStateDispatcher.getInstance(appContext).dispatchStateChanged(1, phoneNumber, callStartTime);
            } else if (state == Call.STATE_DISCONNECTED && callState != Call.STATE_SELECT_PHONE_ACCOUNT) {
                callStartTime = System.currentTimeMillis();
                CallStateDispatcher.getInstance(appContext).dispatchStateChanged(0, phoneNumber, callStartTime);
            }
            // Stored last, so the disconnect test above compares against the previous state.
            callState = state;
        }
    }

    /**
     * 内部类，用于处理通话计时器的回调。
     */
    private class CallTimerHandler extends Handler {
        /**
         * Seconds since the call became active; any message other than 1, such as the 2 sent by
         * reset, sets it to zero.
         */
        public int elapsedSeconds;

        public CallTimerHandler(Context context) {
            super(context.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg) {
                return;
            }
            // Listeners get the value before it is incremented: 0 at the first tick, 1 a second
            // later, and so on.
            if (msg.what == 1) { // 计时器
                listenersLock.readLock().lock();
                for (CallListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onSlotSelected(elapsedSeconds);
                }
                listenersLock.readLock().unlock();
                elapsedSeconds++;
                // Reschedules itself every second until reset or a new ACTIVE state removes the
                // pending message 1.
                sendEmptyMessageDelayed(1, 1000);
            } else {
                elapsedSeconds = 0;
            }
        }
    }
}
