/*
 * Checks the Camera-based torch against a shadow camera. Turning on sets torch flash mode and
 * starts a preview, turning off sets flash mode off, and release frees the camera and nulls the
 * device's field.
 */
package com.pririvo.mvp.ui.notification.flashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class LowApiLightDeviceTest {

    @Test
    public void torchGoesOnAndOffThroughTheCameraAndReleaseFreesIt() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera as id 0, so turnOn has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        LowApiLightDevice device = new LowApiLightDevice();

        device.turnOn();
        // The test keeps its own reference because release nulls mCamera, and the camera is still
        // needed to check that it was released.
        Camera camera = device.mCamera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        device.turnOff();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        device.release();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(device.mCamera);
    }
}
