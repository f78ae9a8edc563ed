/*
 * Checks the settings screen against AppLockManager. The switch turns the lock off in both the
 * manager and the preferences, two list dialogs set the lock mode and the delay, and the
 * modify-password row opens the password-set screen. Each dialog choice goes through choose, which
 * runs the main looper afterwards so that posted work has landed before the asserts.
 */
package com.renrafen.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renrafen.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.lock.core.AppLockManager;
import app.lock.core.AppLockPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsActivityTest extends AppLockTestCase {

    /**
     * Picks a list item of the most recent dialog, passing no view and using the position as the
     * id, then idles the main looper.
     */
    private static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsTurnTheLockOffAndChangeModeAndDelay() {
        // A saved PIN, a completed guide and an enabled lock make the screen open with the switch
        // on.
        AppLockPreferences.savePassword(app, "1234", 1);
        AppLockPreferences.setGuidePasswordCompleted(app);
        AppLockPreferences.setAppLockEnabled(app, true);
        AppLockManager manager = AppLockManager.getInstance().init(app);
        AppLockSettingsActivity activity = Robolectric.buildActivity(AppLockSettingsActivity.class).setup().get();

        // The switch is a child of the applock_switch row, so the click goes to that inner view.
        activity.findViewById(R.id.applock_switch).findViewById(R.id.switchBtn).performClick();
        assertFalse(manager.isEnabled());
        assertFalse(AppLockPreferences.isAppLockEnabled(app));

        activity.findViewById(R.id.lockMode).performClick();
        // Position 1 of the mode list sets manager.mode to 1.
        choose(1);
        assertEquals(1, manager.mode);
        activity.findViewById(R.id.lockDelay).performClick();
        // Position 2 of the delay list gives 60 seconds, and the row subtitle shows it as "1
        // minute".
        choose(2);
        assertEquals(60, manager.delay);
        assertEquals("1 minute", ((TextView) activity.findViewById(R.id.lockDelay).findViewById(R.id.subtitle)).getText().toString());

        activity.findViewById(R.id.modify_pwd).performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        // Changing the password reuses the sFromStartActivity target, and the guide-completed flag
        // stays set.
        assertEquals(AppLockPassWordSetActivity.sFromStartActivity, change.getIntExtra("sKeyTarget", -1));
        assertTrue(AppLockPreferences.isGuidePasswordCompleted(app));
    }
}
