/*
 * Drives the torch through camera2 setTorchMode on API 23 and up, falling back to a wrapped
 * MiddleLightDevice when that call throws. While prepared, a torch callback registered on the
 * worker handler tracks whether the chosen camera's torch is available, and turnOn and turnOff
 * return early while it is not. turnOn prepares lazily after construction or release, while
 * turnOff does nothing until prepared. The availability flags are guarded by the HighLightDevice
 * class lock, which all instances share.
 */
package com.pririvo.mvp.ui.notification.flashlight.service;

import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.M)
public class HighLightDevice implements IFlashDevice {
    public final CameraManager mCameraManager;
    public final String mCameraId;
    public final Handler mWorkHandler;
    public final MiddleLightDevice mController;
    /**
     * Cleared when the torch for mCameraId becomes unavailable, such as while another client holds
     * the camera, and set again on any torch mode change.
     */
    public volatile boolean mCameraEnable = true;
    public volatile boolean mFlashLightEnable = true;
    public boolean pendingError;
    public boolean isRelease = true;
    public HighLightDevice(CameraManager manager, String cameraId, Handler workHandler) {
        mCameraManager = manager;
        mCameraId = cameraId;
        mWorkHandler = workHandler;
        mController = new MiddleLightDevice(manager, cameraId, workHandler);
    }

    @Override
    public void prepare() {
        isRelease = false;
        // Unregistering first keeps a repeated prepare from leaving two registrations of the same
        // callback.
        mCameraManager.unregisterTorchCallback(mTorchCallback);
        mCameraManager.registerTorchCallback(mTorchCallback, mWorkHandler);
        mController.prepare();
    }

    @Override
    public void release() throws Throwable {
        isRelease = true;
        // Clears every pending message on the service's worker handler, including queued commands.
        mWorkHandler.removeCallbacksAndMessages(null);
        mController.release();
        mCameraManager.unregisterTorchCallback(mTorchCallback);
        pendingError = false;
        mCameraEnable = true;
    }

    @Override
    public void turnOff() throws Throwable {
        if (isRelease) {
            return;
        }
        synchronized (HighLightDevice.class) {
            if (!mCameraEnable) {
                return;
            }
            if (!mFlashLightEnable) {
                return;
            }
        }

        setFlashlight(false);
    }

    @Override
    public void turnOn() throws Throwable {
        if (isRelease) {
            prepare();
        }
        synchronized (HighLightDevice.class) {
            if (!mCameraEnable) {
                return;
            }
            if (!mFlashLightEnable) {
                return;
            }
        }

        setFlashlight(true);
    }

    private void setFlashlight(boolean enabled) throws Throwable {
        synchronized (HighLightDevice.class) {
            try {
                // Skips the call when the service flag already matches. The flag is updated only
                // after this returns, so it still holds the previous state; turning on from off
                // compares true with false and proceeds.
                if (enabled == FlashLightService.isLightScene()) {
                    return;
                }
                mCameraManager.setTorchMode(mCameraId, enabled);
            } catch (Throwable ex) {
                this.pendingError = true;
            }
        }
        // if there is an error.
        if (this.pendingError) {
            if (enabled) {
                mController.turnOn();
            } else {
                mController.turnOff();
            }
            pendingError = false;
        }
    }

    public final CameraManager.TorchCallback mTorchCallback =
            new CameraManager.TorchCallback() {

                private void setCameraAvailable(boolean isAvailable) {
                    synchronized (HighLightDevice.class) {
                        mCameraEnable = isAvailable;
                    }
                }

                private void setTorchMode(boolean mode) {
                    synchronized (HighLightDevice.class) {
                        // Only ever sets the flag to true; nothing here sets it back to false.
                        if (!mFlashLightEnable && mode) {
                            mFlashLightEnable = true;
                        }
                    }
                }

                @Override
                public void onTorchModeUnavailable(@NonNull String cameraId) {
                    if (TextUtils.equals(cameraId, mCameraId)) {
                        setCameraAvailable(false);
                    }
                }

                @Override
                public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                    if (TextUtils.equals(cameraId, mCameraId)) {
                        setCameraAvailable(true);
                        setTorchMode(enabled);
                    }
                }
            };
}
