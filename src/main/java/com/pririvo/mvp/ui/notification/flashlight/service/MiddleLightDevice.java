/*
 * turnOn records the wish and opens the camera asynchronously, with callbacks on mWorkHandler.
 * onOpened builds a small SurfaceTexture output and a session, and onConfigured starts a repeating
 * torch request. mWantOn, mOpening and mCameraDevice are shared between the calls and the
 * callbacks and decide what a late callback does. turnOff and any failure go through close, which
 * drops the device and the surface pair.
 */
package com.pririvo.mvp.ui.notification.flashlight.service;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.Collections;

/**
 * Torch through a camera2 capture session that repeats a FLASH_MODE_TORCH request, for API 21–22
 * where CameraManager.setTorchMode is missing (HighLightDevice also falls back to it). The camera
 * is opened on turnOn and closed on turnOff, so preparing does not hold it.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MiddleLightDevice implements IFlashDevice {
    public final CameraManager mCameraManager;
    public final String mCameraId;
    public final Handler mWorkHandler;
    /**
     * Set only in onOpened while on is still wanted; cleared by close or a disconnect of this same
     * camera.
     */
    public CameraDevice mCameraDevice;
    public SurfaceTexture mSurfaceTexture;
    /**
     * Created together with mSurfaceTexture in startTorch and released together in close.
     */
    public Surface mSurface;
    /**
     * The last request; a camera that opens after a turnOff is closed at once.
     */
    public boolean mWantOn;
    /**
     * Set while an openCamera call is waiting for its callback.
     */
    private boolean mOpening;

    public MiddleLightDevice(CameraManager manager, String cameraId, Handler workHandler) {
        mCameraManager = manager;
        mCameraId = cameraId;
        mWorkHandler = workHandler;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void turnOn() throws Throwable {
        mWantOn = true;
        // A turnOn while open or opening does not call openCamera again, so repeated calls are
        // harmless.
        if (mCameraDevice == null && !mOpening) {
            mOpening = true;
            try {
                mCameraManager.openCamera(mCameraId, mStateCallback, mWorkHandler);
            } catch (Throwable t) {
                // Cleared on a synchronous failure so a later turnOn can try again instead of
                // waiting for a callback that never comes.
                mOpening = false;
                throw t;
            }
        }
    }

    @Override
    public void turnOff() {
        // Cleared before close so that a camera still opening is closed in onOpened rather than
        // lit.
        mWantOn = false;
        close();
    }

    @Override
    public void release() {
        turnOff();
    }

    private void close() {
        // Closing the device also closes its session, which puts the torch out.
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        // The surfaces exist only after startTorch, and both fields are set or cleared together.
        if (mSurface != null) {
            mSurface.release();
            mSurfaceTexture.release();
            mSurface = null;
            mSurfaceTexture = null;
        }
    }

    private void startTorch(CameraDevice camera) throws Exception {
        // The session needs an output; the smallest size the camera offers for a SurfaceTexture.
        StreamConfigurationMap map = mCameraManager.getCameraCharacteristics(mCameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        mSurfaceTexture = new SurfaceTexture(0);
        if (map != null) {
            Size smallest = null;
            for (Size size : map.getOutputSizes(SurfaceTexture.class)) {
                // Picks the smallest area. Example: 1920x1080 (2,073,600) against 640x480
                // (307,200) picks 640x480; on equal areas the first size found stays.
                if (smallest == null || size.getWidth() * size.getHeight() < smallest.getWidth() * smallest.getHeight()) {
                    smallest = size;
                }
            }
            // Without a map or any size, the texture keeps its default buffer size.
            if (smallest != null) {
                mSurfaceTexture.setDefaultBufferSize(smallest.getWidth(), smallest.getHeight());
            }
        }
        mSurface = new Surface(mSurfaceTexture);
        camera.createCaptureSession(Collections.singletonList(mSurface), mSessionCallback, mWorkHandler);
    }

    public final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Cleared first so that any later turnOn can open the camera again.
            mOpening = false;
            if (!mWantOn) {
                camera.close();
                return;
            }
            // Stored before startTorch so that close on a failure releases this camera.
            mCameraDevice = camera;
            try {
                startTorch(camera);
            } catch (Exception e) {
                close();
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            mOpening = false;
            camera.close();
            // A camera that onOpened closed because off was wanted was never stored, so the field
            // is left alone.
            if (camera == mCameraDevice) {
                mCameraDevice = null;
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            // An error is handled like a disconnect: the camera is closed and forgotten.
            onDisconnected(camera);
        }
    };

    public final CameraCaptureSession.StateCallback mSessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // A session from a device since closed or replaced is ignored, so it cannot light the
            // torch.
            if (mCameraDevice == null || session.getDevice() != mCameraDevice) {
                return;
            }
            try {
                CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                builder.addTarget(mSurface);
                // The repeating request keeps the flash in torch mode for as long as the session
                // runs.
                session.setRepeatingRequest(builder.build(), null, mWorkHandler);
            } catch (Exception e) {
                close();
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            // Closing here lets the next turnOn start from a fresh open.
            close();
        }
    };
}
