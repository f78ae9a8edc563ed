/*
 * Exercises NotificationUiService and the charging improver guide through the service starts the
 * application makes itself. The first test builds the service from the captured show start and
 * checks its foreground notification. It then sends toolbar commands as broadcasts with a COMMAND
 * extra and checks brightness, the permission screen, the refresh start and the settings screen.
 * The second test turns the improver switch off and sends power-connected broadcasts. It checks
 * that the guide opens once, is held back while the stored stamp is recent, and opens again once
 * the stamp is over a day old. Confirming the guide turns the switch on.
 */
package com.pririvo.mvp.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.pririvo.CycleScreens;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.mvp.ui.activity.ChargingImproverGuideActivity;

import arch.talent.permissions.PermissionHolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUiServiceTest {

    /**
     * Sends the toolbar's broadcast action with a command number, then idles the main looper so
     * the receiver has handled it before any assertion.
     */
    private static void command(Application app, int command) {
        app.sendBroadcast(new Intent("com.renrafen.action.com.pririvo").putExtra("COMMAND", command));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toolbarIsPostedAndItsCommandsReachThePresenter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application's own "show" start.
        Intent show = CycleScreens.nextStartedService(NotificationUiService.class);
        assertEquals("show", show.getStringExtra(NotificationUiService.KEY_COMMAND));
        // startCommand(0, 1) passes no flags and start id 1, which delivers the show intent to
        // onStartCommand.
        NotificationUiService service = Robolectric.buildService(NotificationUiService.class, show)
                .create().startCommand(0, 1).get();

        // The service is in the foreground under NOTIFICATION_ID, and the same id finds its
        // notification in the notification manager.
        assertEquals(NotificationUiService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NotificationUiService.NOTIFICATION_ID);
        assertNotNull(posted);
        assertEquals(NotificationUiService.CHANNEL_ID, posted.getChannelId());
        // The notification's content view is a RemoteViews inflated from the toolbar layout.
        assertEquals(R.layout.layout_notification_tools, posted.contentView.getLayoutId());

        // Without the right to write settings, brightness stays and the right is asked for.
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // MODE_ERRORED on the write-settings op makes the check for that right fail.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        command(app, NotificationActionReceiver.COMMAND_LIGHT);
        // Brightness stays at 100, and the permission holder screen is opened instead.
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(PermissionHolderActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With it, a level under 127.5 of 255 steps up to 0.6, and the toolbar is refreshed.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Clears earlier service starts, so the next one read is the refresh that this command
        // causes.
        shadowOf(app).clearStartedServices();
        command(app, NotificationActionReceiver.COMMAND_LIGHT);
        // 100 is under 127.5, so the level becomes 0.6 * 255 = 153.
        assertEquals(153, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // After changing brightness, the command starts the service again with update to redraw
        // the toolbar.
        assertEquals("update", CycleScreens.nextStartedService(NotificationUiService.class).getStringExtra(NotificationUiService.KEY_COMMAND));

        // Cellular: the data usage settings open.
        command(app, NotificationActionReceiver.COMMAND_CELLULAR);
        // The cellular command opens the data usage screen of the system settings, matched here by
        // its class name.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void powerConnectedWithTheImproverOffOffersItsGuideOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application's own start creates the toolbar service, which starts the presenter.
        Robolectric.buildService(NotificationUiService.class,
                CycleScreens.nextStartedService(NotificationUiService.class)).create();
        Preferences.setChargingImproverSwitch(app, false);
        // With the improver off, power connected starts the guide, which is then built and closed
        // by its close view.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Robolectric.buildActivity(ChargingImproverGuideActivity.class,
                CycleScreens.nextStarted(ChargingImproverGuideActivity.class)).setup().get()
                .findViewById(R.id.charging_improver_guide_close).performClick();

        // The same day, power connected again offers nothing.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling makes sure the receiver has run before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the stamp is more than a day old, it is offered again.
        app.getSharedPreferences(Preferences.SP_NAME, 0).edit().putLong(Preferences.GUIDE_CHAIGING_IMPROVER_CD_TIME,
                System.currentTimeMillis() / 1000 - 24 * 3600 - 1).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ChargingImproverGuideActivity guide = Robolectric.buildActivity(ChargingImproverGuideActivity.class,
                CycleScreens.nextStarted(ChargingImproverGuideActivity.class)).setup().get();

        // Confirming on the guide turns the improver on and clears the guide's show flag.
        guide.findViewById(R.id.charging_improver_guide_ok).performClick();
        assertTrue(Preferences.getChargingImproverSwitch(app));
        assertFalse(Preferences.getChargImproveShouldShow(app));
    }
}
