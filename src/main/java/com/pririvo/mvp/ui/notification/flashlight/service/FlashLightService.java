/*
 * Runs flashlight commands on a background HandlerThread and keeps the process-wide lit flag that
 * the screen reads. Callers send an on or off command with switchLight through startService, and
 * onStartCommand queues each intent to the worker. The worker turns the chosen flash device on or
 * off and then updates sIsLightScene. onCreate picks the device: the legacy Camera wrapper below
 * API 21 or when no back flash camera is found, otherwise a camera2 wrapper chosen by API level.
 * If the device has no flash, no worker is created and the service stops itself.
 */
package com.pririvo.mvp.ui.notification.flashlight.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.utils.ToastUtils;
import com.pririvo.mvp.ui.notification.NotificationActionReceiver;

public class FlashLightService extends Service {

    /**
     * Intent extra holding KEY_COMMAND_ON or KEY_COMMAND_OFF; onHandleIntent ignores any other
     * value, including the default 0.
     */
    public static final String KEY_COMMAND = "key_command";

    // key_command
    public static final int KEY_COMMAND_ON = 1;
    public static final int KEY_COMMAND_OFF = 2;

    /**
     * Static and volatile because the worker thread writes it, while the screen and
     * HighLightDevice read it from other threads.
     */
    public static volatile boolean sIsLightScene;

    public volatile ServiceHandler mServiceHandler;
    public volatile Looper mServiceLooper;
    public IFlashDevice mFlashDevice;

    public static boolean isLightScene() {
        return sIsLightScene;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without a flash, a toast is shown and stopSelf is called, leaving mServiceHandler null
        // so onStartCommand drops commands.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            deviceNotSupportFunction();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                deviceNotSupportFunction();
                return;
            }
            String cameraId = null;
            // Any failure while querying cameras is swallowed and treated like no match, which
            // falls back to the legacy device.
            try {
                cameraId = findMatchedCameraId(cameraManager);
            } catch (Throwable e) {
            }
            createThreadHandler();
            if (TextUtils.isEmpty(cameraId)) {
                mFlashDevice = new LowApiLightDevice();
            } else {
                // API 21 and 22 use MiddleLightDevice, and API 23 and up use HighLightDevice; both
                // post their work on the worker handler.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mFlashDevice = new MiddleLightDevice(cameraManager, cameraId, mServiceHandler);
                } else {
                    mFlashDevice = new HighLightDevice(cameraManager, cameraId, mServiceHandler);
                }
            }
        } else {
            createThreadHandler();
            mFlashDevice = new LowApiLightDevice();
        }
    }

    private void deviceNotSupportFunction() {
        ToastUtils.show(R.string.not_support);
        stopSelf();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private String findMatchedCameraId(@NonNull CameraManager cameraManager) throws Throwable {
        String cameraId = null;
        for (String id : cameraManager.getCameraIdList()) {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
            Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer orientation = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (flashAvailable != null
                    && flashAvailable
                    && orientation != null
                    && orientation == CameraCharacteristics.LENS_FACING_BACK) {
                cameraId = id;
                break;
            }
        }
        return cameraId;
    }

    private void createThreadHandler() {
        HandlerThread thread = new HandlerThread("IntentService[FlashLight]");
        thread.start();

        // getLooper blocks until the new thread has prepared its looper, so the handler is ready
        // when this returns.
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each intent becomes one message, handled in arrival order on the worker;
        // START_NOT_STICKY means a killed service is not recreated to redeliver nothing.
        if (mServiceHandler != null) {
            Message msg = mServiceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            mServiceHandler.sendMessage(msg);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // release() also clears sIsLightScene. It runs on the worker after the command in hand, so
        // that command can't light the torch again; commands still queued are discarded.
        if (mServiceLooper != null) {
            mServiceHandler.removeCallbacksAndMessages(null);
            mServiceHandler.post(this::release);
            mServiceLooper.quitSafely();
        } else {
            release();
        }
    }

    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int command = intent.getIntExtra(KEY_COMMAND, 0);
        if (command == KEY_COMMAND_ON) {
            turnOn();
        } else if (command == KEY_COMMAND_OFF) {
            turnOff();
        }
    }

    private void turnOn() {
        try {
            mFlashDevice.turnOn();
        } catch (Throwable ignored) {
        }
        // The flag is set even when the device call throws, so the screen follows the last command
        // rather than the hardware.
        sIsLightScene = true;
        NotificationActionReceiver.start(this);
    }

    private void turnOff() {
        try {
            mFlashDevice.turnOff();
        } catch (Throwable ignored) {
        }
        sIsLightScene = false;
        NotificationActionReceiver.start(this);
    }

    private void release() {
        try {
            mFlashDevice.release();
        } catch (Throwable ignored) {
        }
        sIsLightScene = false;
    }

    public static void switchLight(Context context, boolean isLightScene) {
        Intent intent = new Intent(context, FlashLightService.class);
        // Maps true to KEY_COMMAND_ON and false to KEY_COMMAND_OFF; an exception from
        // startService, such as a background-start restriction, is ignored.
        intent.putExtra(KEY_COMMAND, isLightScene ? KEY_COMMAND_ON : KEY_COMMAND_OFF);
        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, FlashLightService.class);
        // Stopping runs onDestroy, which releases the flash device and clears the lit flag.
        context.stopService(intent);
    }

    /**
     * Passes each queued intent to onHandleIntent on the worker looper.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
        }
    }
}
