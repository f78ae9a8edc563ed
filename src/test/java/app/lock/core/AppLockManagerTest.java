/*
 * Tests the app lock with the application that AppLockTestCase provides. A locked package reaching
 * the front opens the PIN screen, and only the right PIN clears the lock. In mode 0 an unlocked
 * app locks again once the delay since leaving it has passed. In mode 1 only the screen going off
 * relocks it. A lock the user turned off stays off when the manager is initialised.
 */
package app.lock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renrafen.applock.AppLockOutPassWordActivity;
import com.renrafen.applock.AppLockTestCase;
import com.renrafen.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import app.foreground.ForegroundAppWatcher;
import app.foreground.UsageForegroundProvider;

@RunWith(RobolectricTestRunner.class)
public class AppLockManagerTest extends AppLockTestCase {
    private static final String CHAT = "com.example.chat";

    @Test
    public void lockedAppComingToTheFrontOpensItsLockScreenThatOnlyTheRightPinCloses() throws Exception {
        AppLockPreferences.savePassword(app, "1357", 1);
        AppLockPreferences.setAppLockEnabled(app, true);
        // A foreground event stamped now, so the usage-based provider sees CHAT as the app in
        // front.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(CHAT).setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        AppLockManager manager = AppLockManager.getInstance().init(app);
        ForegroundAppWatcher.provider = new UsageForegroundProvider();
        manager.addLockedPackage(CHAT);

        // the watcher polls on its own thread and reports the change on the main thread
        Intent lockScreen = null;
        // Up to 60 rounds of 50 ms, about 3 s. Each round runs the main looper so the watcher's
        // report is delivered, then takes any activity started.
        for (int i = 0; i < 60 && lockScreen == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            lockScreen = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(lockScreen);
        assertEquals(AppLockOutPassWordActivity.class.getName(), lockScreen.getComponent().getClassName());
        // The lock screen learns which package it guards from this extra.
        assertEquals(CHAT, lockScreen.getStringExtra("sKeyPackage"));
        assertEquals(CHAT, manager.getCurrentPackage());

        // Built from the very intent that was started, so the activity reads the same extras.
        AppLockOutPassWordActivity activity = Robolectric.buildActivity(AppLockOutPassWordActivity.class, lockScreen).setup().get();
        typePin(activity.findViewById(R.id.numberPinView), "2468");
        // A wrong PIN keeps the lock screen open, shows the mismatch text, and leaves the package
        // locked.
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.text_app_lock_pin_code_not_match),
                ((TextView) activity.findViewById(R.id.tv_privacy_pwd_pattern_des)).getText().toString());
        assertTrue(manager.needsLock(CHAT));

        typePin(activity.findViewById(R.id.numberPinView), "1357");
        // The right PIN finishes the screen and clears the lock for CHAT.
        assertTrue(activity.isFinishing());
        assertFalse(manager.needsLock(CHAT));
    }

    @Test
    public void modeZeroLocksAgainOnlyOnceTheDelayHasPassedSinceTheAppWasLeft() {
        AppLockPreferences.setLockDelay(app, 1); // 30 s
        AppLockManager manager = AppLockManager.getInstance().init(app);
        // Set on the manager directly, without the preference.
        manager.enabled = true;
        manager.addLockedPackage(CHAT);

        // Packages not on the list, and this app itself, never need the lock.
        assertFalse(manager.needsLock("com.example.notes"));
        assertFalse(manager.needsLock(app.getPackageName()));
        assertTrue(manager.needsLock(CHAT));
        manager.onAppUnlocked(CHAT);
        assertFalse(manager.needsLock(CHAT));

        // Moving to another app starts the relock delay for CHAT.
        manager.onPackageOpened("com.example.notes");
        // 29 s is under the 30 s delay, so CHAT stays open; 2 s more makes 31 s, and it locks
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(manager.needsLock(CHAT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(manager.needsLock(CHAT));

        // Turning the manager off overrides any pending lock.
        manager.enabled = false;
        assertFalse(manager.needsLock(CHAT));
    }

    @Test
    public void modeOneLocksAgainOnlyAfterTheScreenWentOff() {
        AppLockPreferences.setLockMode(app, 1);
        AppLockPreferences.setAppLockEnabled(app, true);
        AppLockManager manager = AppLockManager.getInstance().init(app);
        manager.addLockedPackage(CHAT);
        manager.onAppUnlocked(CHAT);
        manager.onPackageOpened("com.example.notes");
        // Ten minutes pass without a relock: in mode 1 time alone does not lock again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(manager.needsLock(CHAT));

        // The idle that follows lets the screen-off receiver run before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(manager.needsLock(CHAT));
    }

    @Test
    public void startingTheProcessKeepsTheLockOffWhenTheUserTurnedItOff() {
        AppLockPreferences.setAppLockEnabled(app, false);
        // Initialising must not switch the lock back on: both the manager and the stored
        // preference stay false.
        AppLockManager.getInstance().init(app);
        assertFalse(AppLockManager.getInstance().isEnabled());
        assertFalse(AppLockPreferences.isAppLockEnabled(app));
    }
}
