/*
 * Controls the flash through the legacy android.hardware.Camera API by opening the default camera,
 * starting a preview and switching the flash mode parameter. turnOn and turnOff both prepare first
 * when released. release switches the flash off before freeing the camera, so the next prepare
 * reopens it.
 */
package com.pririvo.mvp.ui.notification.flashlight.service;

import android.hardware.Camera;

public class LowApiLightDevice implements IFlashDevice {

    public Camera mCamera;
    public Camera.Parameters mParameters;
    public boolean isRelease = true;

    @Override
    public void prepare() {
        isRelease = false;

        if (mCamera == null) {
            // Camera.open() returns the first back-facing camera, or null when there is none.
            mCamera = Camera.open();
        }
        if (mCamera == null) {
            return;
        }

        mParameters = mCamera.getParameters();
        if (mParameters == null) {
            return;
        }

        mCamera.startPreview();
    }

    @Override
    public void release() {
        isRelease = true;
        // Only a fully prepared device is torn down; the fields are nulled so the next prepare
        // opens a fresh camera.
        if (mParameters != null && mCamera != null) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mParameters = null;
        }
    }

    @Override
    public void turnOff() {
        if (isRelease) {
            prepare();
        }
        if (mParameters != null && mCamera != null) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
        }
    }

    @Override
    public void turnOn() {
        if (isRelease) {
            prepare();
        }
        // Reopens the camera and rereads its parameters in case prepare stopped early, then sets
        // torch mode.
        if (mCamera == null) {
            mCamera = Camera.open();
        }
        if (mCamera == null) {
            return;
        }

        mParameters = mCamera.getParameters();
        if (mParameters == null) {
            return;
        }

        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(mParameters);
    }
}
