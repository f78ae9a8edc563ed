/*
 * Checks when FloatingBallService shows the floating ball: only with the overlay permission and
 * the switch in FloatBallSettingActivity on. Commands reach the service as started-service
 * intents, and deliver() hands each one to a single created service instance. That instance's
 * floatBallManager therefore keeps its state across steps, and a null mBallRootView means no ball
 * was shown.
 */
package com.pririvo.mvp.ui.boostball.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.FloatBallSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallServiceTest {

    /** Hands the service every command started since the last call. */
    private static void deliver(Application app, ServiceController<FloatingBallService> service) {
        Intent intent;
        // The queue is drained until empty, and intents for any other service are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(FloatingBallService.class.getName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ballShowsWithOverlayPermissionWhileItsSwitchIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Created once and reused, so every command below lands on the same instance.
        ServiceController<FloatingBallService> service = Robolectric.buildService(FloatingBallService.class).create();
        // Cleared after create, so deliver() sees only the commands sent from here on.
        shadowOf(app).clearStartedServices();

        // Not allowed to draw over other apps: no ball.
        ShadowSettings.setCanDrawOverlays(false);
        FloatingBallService.showBall(app);
        deliver(app, service);
        assertNull(service.get().floatBallManager.mBallRootView);

        ShadowSettings.setCanDrawOverlays(true);
        FloatBallSettingActivity settings = Robolectric.buildActivity(FloatBallSettingActivity.class).setup().get();
        View ballSwitch = settings.findViewById(R.id.switch_open_ball);
        // Switched off in the settings, a later show (as the main screen sends) shows nothing.
        ballSwitch.performClick();
        FloatingBallService.showBall(app);
        deliver(app, service);
        assertNull(service.get().floatBallManager.mBallRootView);

        // Switched on, the ball is in its window.
        ballSwitch.performClick();
        deliver(app, service);
        assertTrue(service.get().floatBallManager.mBallRootView.isAttachedToWindow());
    }
}
