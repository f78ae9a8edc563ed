package com.pririvo.mvp.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.pririvo.CycleScreens;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.AppUninstallActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.renrafen.lib.app.AppsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnInstallServiceTest {

    /**
     * An uninstall reaches UnInstallService through the application's package callback (by way of
     * the notification service, which delivers it once running); the leftovers reminder opens, and
     * its Clean button opens the clean screen with the reminder's size and the removed package.
     */
    @Test
    public void anUninstallOpensTheLeftoversReminderWhoseCleanOpensTheCleanScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        // The system hands the broadcast to the receiver the application registered; AppsManager
        // keeps it for the process, so it is handed over directly (each test has a new application).
        AppsManager.getInstance().receiver.onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            String name = service.getComponent().getClassName();
            if (name.equals(UnInstallService.class.getName())) {
                Robolectric.buildService(UnInstallService.class, service).create().startCommand(0, 1);
            } else if (NotificationUiService.COMMAND_DELIVER.equals(service.getStringExtra(NotificationUiService.KEY_COMMAND))) {
                Robolectric.buildService(NotificationUiService.class, service).create().startCommand(0, 1);
            }
        }

        Intent reminder = CycleScreens.nextStarted(AppUninstallActivity.class);
        AppUninstallActivity activity = Robolectric.buildActivity(AppUninstallActivity.class, reminder).setup().get();
        activity.findViewById(R.id.tv_uninstall_rightaction).performClick();
        Intent clean = CycleScreens.nextStarted(CleanActivity.class);
        assertEquals("com.example.gone", clean.getStringExtra("remove_pkg"));
        assertEquals(activity.randomSize * 1024 * 1024L, clean.getLongExtra("random_cleansize", 0));
    }
}
