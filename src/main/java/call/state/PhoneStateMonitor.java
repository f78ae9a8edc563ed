/*
 * Listens to TelephonyManager call-state callbacks and converts them into dispatcher codes.
 * RINGING gives 1, OFFHOOK gives 3 after idle or 2 otherwise, and IDLE gives 0. The listener keeps
 * the previous code, number and start time between callbacks, so an answered incoming call reuses
 * the ringing number and time. startListening resets the first-call guard before registering, and
 * the first IDLE after that is dropped.
 */
package call.state;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 监听电话状态变化，并通过 CallStateDispatcher 分发。
 * 本应用为默认拨号器时不处理。
 */
public class PhoneStateMonitor {

    public static PhoneStateMonitor instance;
    public Context appContext;
    public TelephonyManager telephonyManager;
    public CallStateListener stateListener = new CallStateListener();
    /**
     * 0 until the first callback that is not skipped, then 1; it never goes above 1.
     */
    public int callCount = 0;

    public PhoneStateMonitor(Context context) {
        // 使用 Application Context
        this.appContext = context.getApplicationContext();
    }

    public static PhoneStateMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneStateMonitor.class) {
                if (instance == null) {
                    instance = new PhoneStateMonitor(context);
                }
            }
        }
        return instance;
    }

    public void startListening() {
        // Reset here so the state reported right after registration, usually idle, does not
        // dispatch 0.
        callCount = 0;
        try {
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (telephonyManager != null) {
                telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            // 打印异常信息
            e.printStackTrace();
        }
    }

    // 实现 CallStateListener 监听不同的电话状态事件
    private class CallStateListener extends PhoneStateListener {
        // 分发的状态码: 0 空闲, 1 来电, 2 通话中, 3 去电
        public int callState = 0;
        public String phoneNumber;
        public long callStartTime;

        @Override
        public void onCallStateChanged(int state, String newPhoneNumber) {
            super.onCallStateChanged(state, newPhoneNumber);

            String destPackage;
            // TelecomManager.getDefaultDialerPackage exists only from API 23, so on older devices
            // every callback is processed. This return also happens before callCount is touched.
            if (Build.VERSION.SDK_INT >= 23) {
                TelecomManager manager = (TelecomManager) appContext.getSystemService(Context.TELECOM_SERVICE);
                if (null != manager) {
                    destPackage = manager.getDefaultDialerPackage();
                    if (TextUtils.equals(destPackage, appContext.getPackageName())) { // self is the default dialer
                        return;
                    }
                }
            }

            // Example: after startListening, an IDLE callback with callCount 0 returns without
            // dispatching, while a RINGING callback sets callCount to 1 and dispatches 1.
            if (callCount == 0 && state == TelephonyManager.CALL_STATE_IDLE) {
                Log.e("PhoneStateCompat", "First CALL, SKIP !");
                return;
            }

            // States outside the three handled cases keep the previous code.
            int newCallState = callState;

            if (callCount == 0) {
                callCount++;
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    newCallState = 1;
                    phoneNumber = newPhoneNumber;
                    callStartTime = System.currentTimeMillis();
                    CallStateDispatcher.getInstance(appContext).dispatchStateChanged(newCallState, phoneNumber, callStartTime);
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Code 0 means nothing was ringing, so going off-hook starts an outgoing call
                    // (3) with a fresh number and time. After ringing, code 2 reuses the ringing
                    // number and start time.
                    if (callState == 0) {
                        newCallState = 3;
                        phoneNumber = newPhoneNumber;
                        callStartTime = System.currentTimeMillis();
                        CallStateDispatcher.getInstance(appContext).dispatchStateChanged(newCallState, phoneNumber, callStartTime);
                    } else {
                        newCallState = 2;
                        CallStateDispatcher.getInstance(appContext).dispatchStateChanged(newCallState, phoneNumber, callStartTime);
                    }
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    newCallState = 0;
                    // Sends the number and start time of the call that just ended. They are not
                    // cleared and stay until the next ringing or outgoing call.
                    CallStateDispatcher.getInstance(appContext).dispatchStateChanged(newCallState, phoneNumber, callStartTime);
                    break;

                default:
                    break;
            }

            // Stored after dispatch, so the next OFFHOOK branch sees the previous code.
            callState = newCallState;
            // 日志打印
            Log.d("PhoneStateCompat", "onCallStateChanged-->newCallState:" + newCallState + ",phoneNumber:" + phoneNumber);
        }
    }


}
