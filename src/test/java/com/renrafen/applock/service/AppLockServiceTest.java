/*
 * Checks the life of AppLockService through AppLockManager. With the lock enabled in preferences,
 * init starts the service. On create, the service posts a foreground notification. The command it
 * sends itself opens no lock screen. setEnabled(false) stops it again.
 */
package com.renrafen.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrafen.applock.AppLockTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.lock.core.AppLockManager;
import app.lock.core.AppLockPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest extends AppLockTestCase {

    @Test
    public void serviceRunsInTheForegroundWhileTheLockIsOn() {
        AppLockPreferences.setAppLockEnabled(app, true);
        // Clearing what the application started at launch makes the next started service the one
        // init asks for.
        shadowOf(app).clearStartedServices(); // the application started its own services
        AppLockManager.getInstance().init(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), started.getComponent().getClassName());

        // Robolectric does not run started services, so the test builds this one from the intent
        // that was sent.
        ServiceController<AppLockService> controller = Robolectric.buildService(AppLockService.class, started).create();
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        // the service starts itself in the foreground, which opens no lock screen
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // The next queued intent is the one the service sent itself to go foreground; delivering
        // it must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        AppLockManager.getInstance().setEnabled(false);
        // Turning the lock off stops the same service class.
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
