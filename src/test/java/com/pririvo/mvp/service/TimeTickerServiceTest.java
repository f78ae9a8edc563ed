package com.pririvo.mvp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.pririvo.CycleScreens;
import com.pririvo.R;
import com.pririvo.TimerTasks;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class TimeTickerServiceTest {

    /** Runs the service once; returns the toolbar update it sends. */
    private static Intent tick(Application app) {
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(TimeTickerService.class).create().startCommand(0, 1);
        return CycleScreens.nextStartedService(NotificationUiService.class);
    }

    @Test
    public void memoryReminderFiresWhileItsSwitchIsOnAndNotWhenItIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The CPU check reads this machine's temperature: its reminder is off. The one-day boost
        // reminder has just been shown, and the battery is full.
        Preferences.setCpuSwitch(app, false);
        Preferences.setBoostCD2Time(app);
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 90);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 200;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        CleanToolUtils.updateMemoryCoefficient(app);
        TimerTasks.take();

        // Switched off, 80 % of memory in use gives no memory reminder: the next that holds, clean
        // (never used), fires instead.
        Preferences.setBoostSwitch(app, false);
        assertEquals("junk", tick(app).getStringExtra(NotificationUiService.UPDATE_ICON));
        TimerTasks.take();

        Preferences.setBoostSwitch(app, true);
        Intent alert = tick(app);
        assertEquals("boost", alert.getStringExtra(NotificationUiService.UPDATE_ICON));
        assertTrue(alert.getBooleanExtra(NotificationUiService.UPDATE_ICON_SHOW, false));
        // No ad fills: the reminder's one-minute fallback opens it.
        List<TimerTask> waiting = TimerTasks.take();
        assertEquals(1, waiting.size());
        waiting.get(0).run();
        Intent remind = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindActivity.TYPE_REMINDER_BOOST_2, remind.getIntExtra("reminder_type", -1));
        RemindActivity screen = Robolectric.buildActivity(RemindActivity.class, remind).setup().get();
        assertEquals("Memory in use: 80%", ((TextView) screen.findViewById(R.id.reminder_text)).getText().toString());
    }
}
