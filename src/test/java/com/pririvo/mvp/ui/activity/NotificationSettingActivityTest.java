/*
 * Checks that turning off the CPU reminder switch saves only that reminder's preference. It also
 * checks that a fresh NotificationSettingActivity reads the stored value back into its switch.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @Test
    public void aReminderTurnedOffIsSavedUnderItsOwnKeyAndShownOffAgain() {
        // The controller is kept so that the first screen can be taken through pause, stop and
        // destroy before a second one is built.
        ActivityController<NotificationSettingActivity> controller =
                Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        NotificationSettingActivity screen = controller.get();
        CompoundButton cpu = screen.findViewById(R.id.switchcompat_setting_notificaiton_cpu);
        // The CPU reminder starts switched on, so one click turns it off.
        assertTrue(cpu.isChecked());

        cpu.performClick();

        // The reminder service reads these getters: only the CPU reminder is off.
        assertFalse(Preferences.getCpuSwitch(screen));
        assertTrue(Preferences.getBoostSwitch(screen) && Preferences.getCleanSwitch(screen)
                && Preferences.getBatterySwitch(screen) && Preferences.getSecuritySwitch(screen)
                && Preferences.getChargeLockSwitch(screen));
        controller.pause().stop().destroy();
        // A new instance built without saved state carries no view state from the first, so its
        // unchecked switch comes from the stored preference.
        NotificationSettingActivity again = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.switchcompat_setting_notificaiton_cpu)).isChecked());
    }
}
