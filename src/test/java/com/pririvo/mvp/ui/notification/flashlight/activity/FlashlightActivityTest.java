/*
 * Drives the flashlight page under Robolectric with two flash-capable cameras, a front one with id
 * "1" and a back one with id "0", and checks that opening the page lights the back torch. The page
 * does not switch the light itself. It starts FlashLightService, so the test takes the started
 * intent, runs that service with it, drains the service's own looper, and only then reads the
 * torch state and the service's light-scene flag.
 */
package com.pririvo.mvp.ui.notification.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.pririvo.mvp.ui.notification.flashlight.service.FlashLightService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import app.cleaner.core.Await;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    @Test
    public void openedFromTheIconThePageTurnsTheBackTorchOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the flash feature are set before the page is built, so they are
        // already in place when the page checks them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Both cameras report a flash, so only LENS_FACING tells them apart; the final check on id
        // "0" shows the back one was picked.
        shadowOf(cameras).addCamera("1", front);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        // Drops services started before the page exists, so the next started service read below is
        // the one the page started.
        shadowOf(app).clearStartedServices();

        FlashlightActivity page = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Glide sets the light, head and body pictures once it has decoded them.
        Await.until(() -> page.mLightImg.getDrawable() != null && page.mFlashHead.getDrawable() != null
                && page.mFlashBody.getDrawable() != null);

        // Robolectric only records started services, so the test reads that intent and runs
        // FlashLightService from it by hand.
        Intent on = shadowOf(app).getNextStartedService();
        assertEquals(FlashLightService.class.getName(), on.getComponent().getClassName());
        ServiceController<FlashLightService> controller = Robolectric.buildService(FlashLightService.class, on).create().startCommand(0, 1);
        // The test drains the service's own looper rather than the main one, and checks the torch
        // only after that work has run.
        shadowOf(controller.get().mServiceLooper).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(FlashLightService.isLightScene());
        controller.destroy();
    }
}
