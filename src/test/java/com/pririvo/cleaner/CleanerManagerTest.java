/*
 * Runs the deep-boost chain end to end across activities and the force-stop service.
 * grantAccessibility writes the secure settings that list the service as enabled, and
 * ShadowSettings switches the overlay permission. One test starts with both permissions granted
 * and follows the work to the finish page. The other starts with neither and grants each one after
 * its settings screen has opened. CycleScreens.runUntil and nextStarted advance the main looper so
 * that delayed steps run.
 */
package com.pririvo.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.pririvo.CycleScreens;
import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.mvp.ui.activity.FinishGuideActivity;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class CleanerManagerTest {

    /**
     * Robolectric's application for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void grantAccessibility() {
        // Both keys are set: the global switch, and the enabled list holding this service's
        // flattened package/class name.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, CleanMasterAccessbilityService.class).flattenToString());
    }

    /**
     * Deep boost with accessibility and overlay on: the chain runs through the permission steps to
     * StepClean, the force-stop service takes the ticked app, and when it is done the finish page
     * shows.
     */
    @Test
    public void withBothPermissionsTheChainHandsTheTickedAppsToTheForceStopService() throws Exception {
        grantAccessibility();
        ShadowSettings.setCanDrawOverlays(true);
        // The scan should find this app; its details page is the one expected to open below.
        CycleScreens.install("com.example.game", 0);
        Intent start = new Intent(app, HiboardUnifiedActivity.class).putExtra("FROM", HiboardUnifiedActivity.DEEP_BOOST)
                .putExtra("come_from", "button");
        HiboardUnifiedActivity activity = Robolectric.buildActivity(HiboardUnifiedActivity.class, start).setup().get();
        // Waits for the scan result's action button to be inflated.
        CycleScreens.runUntil(() -> activity.findViewById(R.id.scan_result_action_tv) != null);

        // Drops services started earlier, so the next one read comes from the click.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.scan_result_action_tv).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CleanMasterAccessbilityService.ACTION_START, service.getAction());
        // Robolectric does not run a started service by itself, so it is built from the intent and
        // started here.
        Robolectric.buildService(CleanMasterAccessbilityService.class, service).create().startCommand(0, 1);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.game", details.getDataString());

        Intent finish = CycleScreens.nextStarted(FinishGuideActivity.class);
        // TYPE 1 is expected; the default of -1 would show that the extra was missing.
        assertEquals(1, finish.getIntExtra(FinishGuideActivity.TYPE, -1));
    }

    /**
     * Deep boost from the tools tab without the permissions: the accessibility step opens its
     * settings and waits; once accessibility is granted the overlay step opens its settings; once
     * the overlay is granted too, deep boost opens.
     */
    @Test
    public void eachStepWaitsForItsPermissionAndTheNextFollowsTheGrant() throws Exception {
        // Makes both settings intents resolvable, as on a device with a Settings app.
        CycleScreens.resolvable(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), "com.android.settings", "Settings");
        CycleScreens.resolvable(FloatingWindowManager.overlaySettingsIntent(app), "com.android.settings", "Settings");
        // Kept as a controller so the activity can be paused and resumed later.
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = tabs.get();
        main.findViewById(R.id.deep_boost_layout).performClick();
        // The authorize button in the dialog starts the permission steps.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_authorize).performClick();

        ShadowActivity.IntentForResult accessibility = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, accessibility.intent.getAction());
        assertEquals(PermissionBaseActivity.CODE_ACCESSIBILITY_PERMISSION, accessibility.requestCode);
        // Only one screen is open: the overlay step waits for the accessibility result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // The grant comes before the result is delivered, so the step finds the permission on.
        grantAccessibility();
        shadowOf(main).receiveResult(accessibility.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionBaseActivity.CODE_DRAW_OVER_OTHER_APP_PERMISSION, overlay.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        // The overlay grant is expected to start MainActivity; waiting for it also drains the
        // earlier starts.
        CycleScreens.nextStarted(MainActivity.class);
        // Deep boost is expected to open only after the tabs activity is paused and resumed.
        tabs.pause().resume();
        Intent deepBoost = CycleScreens.nextStarted(HiboardUnifiedActivity.class);
        assertEquals(HiboardUnifiedActivity.DEEP_BOOST, deepBoost.getStringExtra("FROM"));
    }
}
