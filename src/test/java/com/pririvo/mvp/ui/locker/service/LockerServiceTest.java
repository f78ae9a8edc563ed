/*
 * Drives LockerService through broadcasts to check when its lockerScreenManager shows the charging
 * lock view. A sticky battery intent reports charging at 80 of 100 before the service is created.
 * Power-connected and screen-on broadcasts are then sent in order, with the charge-lock switch and
 * the overlay permission changed between rounds. Each send idles the main looper, so the service's
 * receivers have run before the view field is read.
 */
package com.pririvo.mvp.ui.locker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.mvp.ui.locker.main.LockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LockerServiceTest {

    private static void send(Application app, String action) {
        app.sendBroadcast(new Intent(action));
        // Without idling, the broadcast would still be queued and the view field would not yet
        // reflect it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockScreenShowsOnScreenOnWhileChargingWithTheSwitchOn() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // Puts the keyguard shadow into restricted input mode, the state a locked screen reports.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        // Sticky, so a receiver registered later for battery changes still receives it. Level 80
        // of scale 100 shows as 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        LockerService service = Robolectric.buildService(LockerService.class).create().get();

        send(app, Intent.ACTION_POWER_CONNECTED);
        // Power connected on its own does not attach the view; only the screen-on broadcast that
        // follows does.
        assertNull(service.lockerScreenManager.mLockerView);
        send(app, Intent.ACTION_SCREEN_ON);
        View locker = service.lockerScreenManager.mLockerView;
        assertTrue(locker.isAttachedToWindow());
        // The level text comes from the sticky battery intent sent before the service was created.
        assertEquals("80%", ((TextView) locker.findViewById(R.id.tv_locker_level)).getText().toString());
        // Tapping unlock removes the view and clears the field to null.
        locker.findViewById(R.id.tv_locker_unlock).performClick();
        assertNull(service.lockerScreenManager.mLockerView);

        // Switched off in the settings, the screen comes on with no locker.
        Preferences.setChargeLockSwitch(app, false);
        send(app, Intent.ACTION_SCREEN_ON);
        assertNull(service.lockerScreenManager.mLockerView);

        // Not allowed to draw over other apps, it opens the locker activity instead.
        Preferences.setChargeLockSwitch(app, true);
        ShadowSettings.setCanDrawOverlays(false);
        send(app, Intent.ACTION_SCREEN_ON);
        assertNull(service.lockerScreenManager.mLockerView);
        assertEquals(LockerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
